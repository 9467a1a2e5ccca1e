package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.b.b_2;

/**
 * Mirrors chip additions and removals into owner.selectedCuisines. The new size and typed chip
 * names are ignored.
 */
class SecondChipListener implements ChipsInput.b_2 {

    final InformationFragment owner;

    SecondChipListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(CharSequence chipName) {

    }

    @Override
    public void a(b_2 chip, int newSize) {
        owner.selectedCuisines.add(chip);
    }

    @Override
    public void b(b_2 chip, int newSize) {
        owner.selectedCuisines.remove(chip);
    }
}
