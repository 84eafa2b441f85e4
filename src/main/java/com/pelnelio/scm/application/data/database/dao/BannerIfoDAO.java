/*
 * Declares the data access methods for stored banner entries: bulk insert, reading every row and
 * deleting all rows.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo;

import java.util.ArrayList;
import java.util.List;

public abstract interface BannerIfoDAO {

  public abstract void insertBannerInfoData(ArrayList<GetBannerURLInfo> bannerInfoList);

  public abstract List<GetBannerURLInfo> getAll();

  public abstract void deleteBannerInfoData();
}
