/*
 * Post values describing a user. The two-argument constructor puts only UserId and Gender, while
 * the eight-argument one also puts Lat and Lon, three device strings and an InterestedInGender
 * value of any type. Each key has a getter that casts the stored object back and a setter that
 * returns this. Setters can therefore be chained after either constructor to fill in what it left
 * out.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOUser extends PostValues {

	public PostYOUser(UUID UserId, int Gender) {
		super();
		put("UserId", UserId);
		put("Gender", Gender);
	}

	public PostYOUser(UUID UserId, int Gender, double Lat, double Lon,
			String DeviceType, String DeviceToken, String DeviceLang,
			Object InterestedInGender) {
		super();
		put("UserId", UserId);
		put("Gender", Gender);
		put("Lat", Lat);
		put("Lon", Lon);
		put("DeviceType", DeviceType);
		put("DeviceToken", DeviceToken);
		put("DeviceLang", DeviceLang);
		put("InterestedInGender", InterestedInGender);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOUser setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public int getGender() {
		return (int) get("Gender");
	}

	public PostYOUser setGender(int val) {
		put("Gender", val);
		return this;
	}

	public double getLat() {
		return (double) get("Lat");
	}

	public PostYOUser setLat(double val) {
		put("Lat", val);
		return this;
	}

	public double getLon() {
		return (double) get("Lon");
	}

	public PostYOUser setLon(double val) {
		put("Lon", val);
		return this;
	}

	public String getDeviceType() {
		return (String) get("DeviceType");
	}

	public PostYOUser setDeviceType(String val) {
		put("DeviceType", val);
		return this;
	}

	public String getDeviceToken() {
		return (String) get("DeviceToken");
	}

	public PostYOUser setDeviceToken(String val) {
		put("DeviceToken", val);
		return this;
	}

	public String getDeviceLang() {
		return (String) get("DeviceLang");

	}

	public PostYOUser setDeviceLang(String val) {
		put("DeviceLang", val);
		return this;
	}

	/**
	 * Named getInterests but reads the InterestedInGender key, as in PostYOFilter.
	 */
	public Object getInterests() {
		return get("InterestedInGender");
	}

	public PostYOUser setInterests(Object val) {
		put("InterestedInGender", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId", "MI:Gender", "ND:Lat", "ND:Lon",
				"NS:DeviceType", "NS:DeviceToken", "NS:DeviceLang",
				"NO:InterestedInGender" };
	}

}
