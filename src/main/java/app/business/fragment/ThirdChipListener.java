package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.b.b_2;

/**
 * Mirrors chip additions and removals into owner.selectedCategories. The new size and typed chip
 * names are ignored.
 */
class ThirdChipListener implements ChipsInput.b_2 {

    final InformationFragment owner;

    ThirdChipListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(CharSequence chipName) {

    }

    @Override
    public void a(b_2 chip, int newSize) {
        owner.selectedCategories.add(chip);
    }

    @Override
    public void b(b_2 chip, int newSize) {
        owner.selectedCategories.remove(chip);
    }
}
