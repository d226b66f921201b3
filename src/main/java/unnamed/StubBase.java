/*
 * A class with no members; it declares nothing beyond Object.
 */
package unnamed;

public class StubBase {
}
