/*
 * Concrete subclass that adds nothing to StubBase.
 */
package unnamed;

public final class PlaceholderStub extends StubBase {
}
