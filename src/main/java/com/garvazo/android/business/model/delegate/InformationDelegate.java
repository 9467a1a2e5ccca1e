/*
 * Callback interfaces for asynchronous information lookups, each with one processFinished method
 * that receives a single result: one BaseInformation object, a list of food styles, or a list of
 * business types.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.BusinessType;
import com.garvazo.android.business.model.FoodStyle;

import java.util.List;

public interface InformationDelegate {
    interface BaseInformationListener {
        void processFinished(BaseInformation baseInformation);
    }

    interface FoodStylesListener {
        void processFinished(List<FoodStyle> foodStyleList);
    }

    interface BusinessTypesListener {
        void processFinished(List<BusinessType> businessTypeList);
    }
}
