/*
 * Declares label storage: insert or update a list of labels, read the labels for one language
 * code, and delete all labels.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.LabelData;

import java.util.ArrayList;
import java.util.List;

public abstract interface LabelDAO {

    public abstract void insertOrUpdateLabels(ArrayList<LabelData> labels);


    public abstract List<LabelData> getAllLabelsByLanguageCode(String langCode);

    public abstract void deleteAllLabels();

}
