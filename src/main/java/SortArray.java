import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts lists of elements (or any other objects) alphabetically by their
 * text form, i.e. by toString(), which for an element is its tag.
 */
final class SortArray {
	// sorts the list in place by toString() in plain String order;
	// the sort is stable, so equal texts keep their order
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void alphaSort(ArrayList list) {
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				// String.valueOf turns a null entry into "null", so nulls sort among the n's
				// instead of throwing.
				return String.valueOf(a).compareTo(String.valueOf(b));
			}
		});
	}
}
