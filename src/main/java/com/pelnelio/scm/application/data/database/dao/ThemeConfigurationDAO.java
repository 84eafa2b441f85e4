/*
 * Declares the theme configuration storage operations: a bulk write of a list of entries and a
 * lookup of one entry by an int config ID.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration;

import java.util.ArrayList;

public interface ThemeConfigurationDAO {

    void insertOrUpdateThemeConfigurationData(ArrayList<GetThemeConfiguration> modules);

    GetThemeConfiguration getThemeByConfigId(int configID);

}
