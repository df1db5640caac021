// Stands in for the obfuscated commons-lang3 ArrayUtils under its kept name b.a.a.b.ArrayUtils (same as a_2).
package b.a.a.b;

public class ArrayUtils extends a_2 {
}
