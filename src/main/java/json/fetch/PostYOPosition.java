/*
 * Post values with a UserId and two double coordinates, Lat and Lon. Only the three-argument
 * constructor puts the coordinates; the one-argument form leaves them unset until setLat and
 * setLon are called.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOPosition extends PostValues {

	public PostYOPosition(UUID UserId) {
		super();
		put("UserId", UserId);
	}

	public PostYOPosition(UUID UserId, double Lat, double Lon) {
		super();
		put("UserId", UserId);
		put("Lat", Lat);
		put("Lon", Lon);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOPosition setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public double getLat() {
		// The cast needs the stored value to be a Double, which put receives by autoboxing the
		// double.
		return (double) get("Lat");
	}

	public PostYOPosition setLat(double val) {
		put("Lat", val);
		return this;
	}

	public double getLon() {
		return (double) get("Lon");
	}

	public PostYOPosition setLon(double val) {
		put("Lon", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId", "ND:Lat", "ND:Lon" };
	}

}
