package unnamed;

public interface IterableMarker {
}
