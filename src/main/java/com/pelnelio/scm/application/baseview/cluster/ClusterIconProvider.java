/*
 * Returns an integer icon resource for a given map cluster item.
 */
package com.pelnelio.scm.application.baseview.cluster;

import com.google.maps.android.clustering.ClusterItem;

public interface ClusterIconProvider<T extends ClusterItem> {
  int getClusterIconRes(T clusterItem);
}
