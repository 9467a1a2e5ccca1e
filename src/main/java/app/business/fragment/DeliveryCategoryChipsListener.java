/*
 * ChipsInput listener that keeps InformationFragment's delivery-category selection in step with
 * its chips. Each add or remove is written straight into the owner's collection.
 */
package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

/**
 * Mirrors chip additions and removals into owner.selectedDeliveryCategories. The new size and
 * typed chip names are ignored.
 */
class DeliveryCategoryChipsListener implements ChipsInput.ChipsListener {
    final InformationFragment owner;

    DeliveryCategoryChipsListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence chipName) {

    }

    @Override
    public void onChipAdded(ChipInterface chip, int newSize) {
        // No duplicate check is made here; the collection type of selectedDeliveryCategories
        // decides what a repeated add does.
        owner.selectedDeliveryCategories.add(chip);
    }

    @Override
    public void onChipRemoved(ChipInterface chip, int newSize) {
        // Removal relies on equals, so the chip passed must equal the one that was added.
        owner.selectedDeliveryCategories.remove(chip);
    }
}
