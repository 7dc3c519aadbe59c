/*
 * Top-level object for the upload-image parser, holding one IdMatchRes from its own package.
 */
package json.uploadImage;

public class UploadImage
{
	private IdMatchRes idMatchRes;

	public IdMatchRes getIdMatchRes()
	{
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes idMatchRes)
	{
		this.idMatchRes = idMatchRes;
	}
}
