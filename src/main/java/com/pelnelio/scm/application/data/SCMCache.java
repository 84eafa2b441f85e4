/*
 * Holds process-wide caches for label text, error text, metrics, read-right roles, hide/show keys
 * and guest roles in static collections, exposed through getters on the single INSTANCE.
 */
package com.pelnelio.scm.application.data;

import com.pelnelio.scm.application.data.database.entities.GuestRole;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class SCMCache {

  public static final SCMCache INSTANCE = new SCMCache();
  /**
   * Every field is static, so all callers share one set of collections for the life of the
   * process; nothing in this class fills or clears them.
   */
  public static final ConcurrentHashMap<String, String> labelTextCache =
      new ConcurrentHashMap<String, String>();
  public static final ConcurrentHashMap<String, String> errorTextCache =
      new ConcurrentHashMap<String, String>();
  public static final ConcurrentHashMap<String, String> metricCache =
      new ConcurrentHashMap<>();
  public static final ArrayList<String> readRightRoleCache = new ArrayList<>();
  public static final ArrayList<String> hideShowCache = new ArrayList<>();
  public static final ArrayList<GuestRole> guestRoleCache = new ArrayList<>();

  private SCMCache() {
  }

  /**
   * Each getter returns the shared collection itself, not a copy, so changes made through it are
   * seen by every other reader.
   */
  public final ConcurrentHashMap<String, String> getErrorTextCache() {
    return errorTextCache;
  }

  public final ArrayList<GuestRole> getGuestRoleCache() {
    return guestRoleCache;
  }

  public final ArrayList<String> getHideShowCache() {
    return hideShowCache;
  }

  public final ConcurrentHashMap<String, String> getLabelTextCache() {
    return labelTextCache;
  }

  public final ConcurrentHashMap<String, String> getMetricCache() {
    return metricCache;
  }

  public final ArrayList<String> getReadRightRoleCache() {
    return readRightRoleCache;
  }
}
