/*
 * Encodes one product detail item as measureId:productFieldCode~savedResponse^, so 5, A and 10
 * give 5:A~10^.
 */
package com.pelnelio.scm.module.efficiency.view

import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData

internal val ProductDetailTextTransform: (RebateApplicationStatusData.ProductDetailItem) -> CharSequence = {
    it.measureId.toString() + ":" + it.productFieldCode + "~" + it.savedResponse + "^"
}
