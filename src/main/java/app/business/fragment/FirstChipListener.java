package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.b.b_2;

/**
 * Mirrors chip additions and removals into owner.selectedTypes. The new size and typed chip names
 * are ignored.
 */
class FirstChipListener implements ChipsInput.b_2 {
    final InformationFragment owner;

    FirstChipListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(CharSequence chipName) {

    }

    @Override
    public void a(b_2 chip, int newSize) {
        owner.selectedTypes.add(chip);
    }

    @Override
    public void b(b_2 chip, int newSize) {
        owner.selectedTypes.remove(chip);
    }
}
