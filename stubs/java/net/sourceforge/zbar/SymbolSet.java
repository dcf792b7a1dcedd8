package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * Replacement for zbar's SymbolSet (zbar is not served): the codes of the last scan.
 */
public class SymbolSet implements Iterable<Symbol> {

	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
