package json.uploadImage;

/**
 * Adds the stored image's id (a Messages imgId) to the shared IdMatchRes fields.
 */
public class IdMatchRes extends json.shared.IdMatchRes {

	private String imgId;

	public String getImgId() {
		return imgId;
	}
}
