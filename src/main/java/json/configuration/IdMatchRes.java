/*
 * Adds no members; Gson fills the inherited json.shared.IdMatchRes fields.
 */
package json.configuration;

public class IdMatchRes extends json.shared.IdMatchRes{
}
