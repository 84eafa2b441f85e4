/*
 * For a form template id and a dependent template id, returns the integer collection ids that form
 * the checkbox, billing-address and new-address groups, and how billing ids pair with their
 * counterparts. Ids are compared as exact strings against the two template constants. Any other
 * template id gets an empty list or empty map from the address lookups, while
 * getCheckboxCollectionId falls back to the move-in list. Only the move-in lookups read the
 * dependent id, and only the PO constant changes their result.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.utils.BidirectionalMap

object FormTemplateMapping {

    private const val MOVE_IN = "307"
    private const val SERVICE_TRANSFER = "385"

    private const val DEPENDENT_TEMPLATE_STREET_ADDRESS = "349"
    private const val DEPENDENT_TEMPLATE_PO_ADDRESS = "386"

    private val moveInCheckBoxCollectionId = arrayListOf(2722, 2737)
    private val serviceTransferCheckBoxCollectionId = arrayListOf(2722, 2737)

    /**
     * These read properties declared further down, which works because they run only when called,
     * after the object's initializers have finished.
     */
    private fun getServiceTransferBillingAddressCollectionIds(templateId: String): ArrayList<Int> = serviceTransferMailingAddressCollectionIds
    private fun getServiceTransferNewAddressCollectionIds(templateId: String): ArrayList<Int> = serviceTransferNewAddressCollectionIds

    private val serviceTransferMailingAddressCollectionIds = arrayListOf(2724, 2725, 2728, 2731, 2734, 2735)
    private val serviceTransferNewAddressCollectionIds = arrayListOf(2676, 2677, 2678, 2679, 2680, 2681)

    private val moveInBillingAddressCollectionIds = arrayListOf(2602, 2724, 2725, 2728, 2731, 2734, 2735)
    private val moveInBillingAddressPOCollectionIds = arrayListOf(2741, 2742, 2743)
    /**
     * Only the PO constant picks the three-id list, so ("386") gives [2741, 2742, 2743], while the
     * street constant and every other value give the seven-id list.
     */
    private fun getMoveInBillingAddressCollectionIds(templateId: String): ArrayList<Int> = if (templateId == DEPENDENT_TEMPLATE_STREET_ADDRESS) moveInBillingAddressCollectionIds else if (templateId == DEPENDENT_TEMPLATE_PO_ADDRESS) moveInBillingAddressPOCollectionIds else moveInBillingAddressCollectionIds

    private val moveInNewAddressCollectionIds = arrayListOf(1752, 1753, 1755, 1756, 2605, 1758)
    /**
     * All three branches return the same list, so the result does not depend on the dependent id.
     */
    private fun getMoveInNewAddressCollectionIds(templateId: String): ArrayList<Int> =
        if (templateId == DEPENDENT_TEMPLATE_STREET_ADDRESS) moveInNewAddressCollectionIds else if (templateId == DEPENDENT_TEMPLATE_PO_ADDRESS) moveInNewAddressCollectionIds else moveInNewAddressCollectionIds

    /**
     * Both template lists hold the same two ids, so every template id, known or not, gets [2722,
     * 2737].
     */
    fun getCheckboxCollectionId(templateId: String): ArrayList<Int> = if (templateId == SERVICE_TRANSFER) serviceTransferCheckBoxCollectionId else if (templateId == MOVE_IN) moveInCheckBoxCollectionId else moveInCheckBoxCollectionId

    fun getNewAddressCollectionIds(templateId: String, dependantTemplateId: String): ArrayList<Int> = if (templateId == SERVICE_TRANSFER) getServiceTransferNewAddressCollectionIds(
        dependantTemplateId
    ) else if (templateId == MOVE_IN) getMoveInNewAddressCollectionIds(dependantTemplateId) else arrayListOf()

    fun getBillingAddressCollectionIds(templateId: String, dependantTemplateId: String): ArrayList<Int> = if (templateId == SERVICE_TRANSFER) getServiceTransferBillingAddressCollectionIds(
        dependantTemplateId
    ) else if (templateId == MOVE_IN) getMoveInBillingAddressCollectionIds(dependantTemplateId) else arrayListOf()

    /**
     * Example: ("307", "386") returns three pairs keyed by 2731, 2734 and 2735; ("307", "349")
     * returns six pairs; ("385", anything) returns the six service transfer pairs.
     */
    fun getMappedCollection(templateId: String, dependantTemplateId: String): BidirectionalMap<Int, Int> =
        if (templateId == SERVICE_TRANSFER) getServiceTransferMappedCollection(
            dependantTemplateId
        ) else if (templateId == MOVE_IN) getMoveInMappedCollection(dependantTemplateId) else BidirectionalMap()

    /**
     * Each pair links the id at one position of serviceTransferMailingAddressCollectionIds to the
     * id at the same position of serviceTransferNewAddressCollectionIds, e.g. 2724 to 2676.
     */
    private fun getServiceTransferMappedCollection(dependantTemplateId: String): BidirectionalMap<Int, Int> =
        BidirectionalMap<Int, Int>().also {
            it.put(2724, 2676)
            it.put(2725, 2677)
            it.put(2728, 2678)
            it.put(2731, 2679)
            it.put(2734, 2680)
            it.put(2735, 2681)
        }

    /**
     * A new map is built on each call, so a caller may change it without affecting later lookups.
     * The PO branch pairs three billing ids with the PO list; otherwise the six billing ids after
     * 2602 pair in order with moveInNewAddressCollectionIds.
     */
    private fun getMoveInMappedCollection(dependantTemplateId: String): BidirectionalMap<Int, Int> = BidirectionalMap<Int, Int>().also {
        if (dependantTemplateId == DEPENDENT_TEMPLATE_PO_ADDRESS) {
            it.put(2731, 2741)
            it.put(2734, 2742)
            it.put(2735, 2743)
        } else {
            it.put(2724, 1752)
            it.put(2725, 1753)
            it.put(2728, 1755)
            it.put(2731, 1756)
            it.put(2734, 2605)
            it.put(2735, 1758)
        }
    }
}
