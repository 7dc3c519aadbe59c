package json.shared;

/**
 * One element of the "bundle" list of the bundle replies. Nothing reads its content.
 */
public class Bundle {
}
