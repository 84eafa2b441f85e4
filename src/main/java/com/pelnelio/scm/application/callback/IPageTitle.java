/*
 * Supplies a page title string when asked.
 */
package com.pelnelio.scm.application.callback;

public interface IPageTitle {
  String getPageTitle();
}
