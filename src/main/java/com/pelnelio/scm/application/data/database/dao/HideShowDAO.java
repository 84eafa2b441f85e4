/*
 * Declares storage for hide/show feature entries: insert or replace a list, read all rows, and
 * delete every row.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.HideShowData;

import java.util.ArrayList;
import java.util.List;

public interface HideShowDAO  {
    public abstract void insertOrUpdateHideShowData(ArrayList<HideShowData> hideShowData);

    List<HideShowData> getAll();

    void deleteHideShowConfig();
}
