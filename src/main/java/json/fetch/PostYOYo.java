/*
 * Post values carrying a UserId and an ImgData string from either constructor. The four-argument
 * form also puts a description string and an ImgDatas value of any type. Chaining setters let a
 * caller add those two after using the shorter constructor.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOYo extends PostValues {

	public PostYOYo(UUID UserId, String ImgData) {
		super();
		put("UserId", UserId);
		put("ImgData", ImgData);

	}

	public PostYOYo(UUID UserId, String ImgData, String description,
			Object ImgDatas) {
		super();
		put("UserId", UserId);
		put("ImgData", ImgData);
		put("description", description);
		put("ImgDatas", ImgDatas);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOYo setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public String getImgData() {
		return (String) get("ImgData");
	}

	public PostYOYo setImgData(String val) {
		put("ImgData", val);
		return this;
	}

	public String getDescription() {
		return (String) get("description");
	}

	public PostYOYo setDescription(String val) {
		put("description", val);
		return this;
	}

	public Object getImgDatas() {
		return get("ImgDatas");
	}

	public PostYOYo setImgDatas(Object val) {
		put("ImgDatas", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		// UserId and ImgData, put by both constructors, carry M prefixes. description and
		// ImgDatas, put only by the longer constructor, carry N.
		return new String[]{"MG:UserId","MS:ImgData","NS:description","NO:ImgDatas"};
		
	}

}
