/*
 * Holds TimeSource, a plain record of a located place whose public fields are written directly,
 * with getters for the time and the ids.
 */
package com.galmeto.kkcommon.util;

/**
 * Time helpers.
 */
public class TimeUtils {

	/**
	 * Where and when the user was last located (LocationUtil): the time of the fix, the city's name
	 * (city, and cityName as the lists show it), a line about the place (text) and the ids the
	 * city lists are asked by (area, city and province; 0 when not known).
	 */
	public static class TimeSource {
		public long timeMillis;
		public String city;
		public String cityName;
		public String text;
		public int areaId;
		public int cityCode;
		public int provinceId;

		public long getTimeMillis() {
			return timeMillis;
		}

		public int getAreaId() {
			return areaId;
		}

		public int getCityCode() {
			return cityCode;
		}

		public int getCityId() {
			// Returns areaId, the same value as getAreaId; cityCode is read only through
			// getCityCode.
			return areaId;
		}

		public int getProvinceId() {
			return provinceId;
		}
	}
}
