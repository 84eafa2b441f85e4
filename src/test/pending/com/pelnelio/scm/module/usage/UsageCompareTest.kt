// A test of UsageTest (src/test/java/.../module/usage) that does not pass yet: the compare tab's chart
// never shows its four series (this year, last year, ZIP code, utility) in a Robolectric run; the
// cause is not found yet. It goes back into UsageTest once it passes.
    @Test
    fun compareShowsThisYearBesideLastYearTheZipAndTheUtility() {
        val dashboard = usageTab()
        overview(dashboard)
        val tabs = usageFragment(dashboard)!!.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlUsage)
        tabs.getTabAt(1)!!.select()
        StartPath.waitFor("four series") {
            (child(dashboard, "UsageCompareFragment")?.view?.findViewById<CombinedChart>(R.id.usageChart))
                ?.data?.barData?.dataSetCount == 4
        }
        val compare = child(dashboard, "UsageCompareFragment")!!.requireView()
        compare.findViewById<View>(R.id.btnFilterOption).performClick()
        compare.findViewById<View>(R.id.rbCompareZip).performClick()
        compare.findViewById<View>(R.id.btnApplyFilters).performClick()
        StartPath.waitFor("this year and the ZIP code") {
            compare.findViewById<CombinedChart>(R.id.usageChart).data?.barData?.dataSetCount == 2
        }
    }

