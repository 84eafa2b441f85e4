/*
 * Serializable row model that pairs a view type code with a title, a subtitle and an Int url, plus
 * an optional SupportedProductsDataSet. The companion holds the type codes 1 and 2.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable

class DemandResponseDataSetPrelogin(var type: Int, var title: String, var subtitle: String, var url: Int) :
    Serializable {

    companion object {
        val PRODUCT_SUB_VIEW = 1
        val SUPPORTED_PRODUCT_VIEW = 2
    }

    var supportedproductsdataset: SupportedProductsDataSet? = null
}
