/*
 * Declares storage operations on GetUtilityData: a bulk write taking a list, a read of all
 * entries, a lookup and a delete by an int utility ID, and a delete with no arguments.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GetUtilityData;

import java.util.ArrayList;
import java.util.List;

public interface UtilityDataDAO {

    void insertOrUpdateUtilityData(ArrayList<GetUtilityData> utility);

    List<GetUtilityData> getAll();

    GetUtilityData getUtilityDataByUtilityId(int utilityID);

    void deleteUtilityData();

    void deleteUtilityDataByUtilityId(int utilityID);

}
