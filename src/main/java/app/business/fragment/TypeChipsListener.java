/*
 * ChipsInput listener that keeps InformationFragment's type selection in step with the chips
 * shown, writing directly into the owner's collection.
 */
package app.business.fragment;

import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;

/**
 * Mirrors chip additions and removals into owner.selectedTypes. The new size and typed chip names
 * are ignored.
 */
class TypeChipsListener implements ChipsInput.ChipsListener {
    final InformationFragment owner;

    TypeChipsListener(InformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence chipName) {

    }

    @Override
    public void onChipAdded(ChipInterface chip, int newSize) {
        // No duplicate check; the collection type of selectedTypes decides what a repeated add
        // does.
        owner.selectedTypes.add(chip);
    }

    @Override
    public void onChipRemoved(ChipInterface chip, int newSize) {
        // Removal matches by equals against the chips that were added.
        owner.selectedTypes.remove(chip);
    }
}
