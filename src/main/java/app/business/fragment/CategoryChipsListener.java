/*
 * ChipsInput listener that keeps InformationFragment's category selection in step with the chips
 * on screen. It writes directly into the owner's collection, so the owner sees each change at
 * once.
 */
package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

/**
 * Mirrors chip additions and removals into owner.selectedCategories. The new size and typed chip
 * names are ignored.
 */
class CategoryChipsListener implements ChipsInput.ChipsListener {

    final InformationFragment owner;

    CategoryChipsListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence chipName) {

    }

    @Override
    public void onChipAdded(ChipInterface chip, int newSize) {
        // No duplicate check is made here; a repeated add is kept or dropped according to the
        // collection type of selectedCategories.
        owner.selectedCategories.add(chip);
    }

    @Override
    public void onChipRemoved(ChipInterface chip, int newSize) {
        // remove matches by equals on the chip, so the removed chip must equal the one that was
        // added.
        owner.selectedCategories.remove(chip);
    }
}
