/*
 * Plain data holder pairing a tag string with a translate flag, which default to null and false.
 */
package json.shared;

public class ReplaceTags {
	
	private String tag;
	private boolean translate;
	
	public boolean getTranslate() {
		return translate;
	}
	public void setTranslate(boolean translate) {
		this.translate = translate;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
		
}
