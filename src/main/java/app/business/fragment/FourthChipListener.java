package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.b.b_2;

/**
 * Mirrors chip additions and removals into owner.selectedDeliveryCategories. The new size and
 * typed chip names are ignored.
 */
class FourthChipListener implements ChipsInput.b_2 {
    final InformationFragment owner;

    FourthChipListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(CharSequence chipName) {

    }

    @Override
    public void a(b_2 chip, int newSize) {
        owner.selectedDeliveryCategories.add(chip);
    }

    @Override
    public void b(b_2 chip, int newSize) {
        owner.selectedDeliveryCategories.remove(chip);
    }
}
