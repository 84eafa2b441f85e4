/*
 * Supplies new SmartFormRepository instances through the function type () -> SmartFormRepository,
 * each wired to one form field and its fragment. When a city or state search succeeds, the
 * callback stores the first result's JSON text as that field's saved response, keyed by the
 * field's tCollectionId. It then asks the fragment to rearrange its items. Other tags and
 * non-success responses are ignored.
 */
package com.pelnelio.scm.module.smart_form.view

import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scm.module.smart_form.network.SmartFormRepository
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

internal class SmartFormRepositoryFactory(
    private val formData: SmartFormFieldData,
    private val fragment: SmartFormFragment,
) : () -> SmartFormRepository {

    /**
     * Each call builds a separate repository with its own callback, so results always land on the
     * formData given to this factory.
     */
    override fun invoke(): SmartFormRepository {

        return SmartFormRepository(object : ResponseCallback {
            override fun onAPIResponse(tag: String?, response: AppData<out Any>?) {
                when (response) {
                    is AppData.Success -> when (tag) {
                        "SEARCH_CITY_OR_STATE" -> {
                            val items = response.data
                            if (items is List<*>) {
                                // The first search result is saved as the field's prefilled response
                                val item =
                                    (items as ArrayList<AutoCompleteTableItemData>).firstOrNull()
                                // An empty result list gives a null item, so null is what goes to
                                // clean() and then into the saved response.
                                val responseJSONObject = item?.jsonObject?.toString()
                                val data = responseJSONObject.clean()
                                formData.setSavedResponse(formData.tCollectionId.toString(), data)
                                fragment.rearrangeItems()
                            }
                        }
                    }
                    else -> {}
                }
            }
        });
    }
}
