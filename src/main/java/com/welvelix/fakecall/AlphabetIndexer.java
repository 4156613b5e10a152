package com.welvelix.fakecall;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Section indexer built from section titles and the number of items in each section.
 */
public final class AlphabetIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] sectionStarts;
	private final int totalCount;

	/**
	 * Both arrays are required and must match in length; a null title becomes a single space and
	 * others are trimmed in place in the caller's array.
	 */
	public AlphabetIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}
		if (sections.length != counts.length) {
			throw new IllegalArgumentException ("The sections and counts arrays must have the same length");
		}

		this.sections = sections;
		sectionStarts = new int[counts.length];
		int total = 0;
		for (int i = 0; i < counts.length; i++) {
			if (this.sections[i] == null) {
				this.sections[i] = " ";
			} else {
				this.sections[i] = this.sections[i].trim();
			}
			// Each start is the running sum of earlier counts, so counts 3, 2, 4 give starts 0, 3,
			// 5 and a total of 9.
			sectionStarts[i] = total;
			total += counts[i];
		}
		totalCount = total;
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		// Out-of-range indexes return -1 rather than throwing.
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return -1;
		}
		return sectionStarts[sectionIndex];
	}



	@Override
	public final int getSectionForPosition(int position) {
		// Positions outside 0 to totalCount-1 return -1, so an empty indexer always returns -1.
		if (position < 0 || position >= totalCount) {
			return -1;
		}

		int index = Arrays.binarySearch(sectionStarts, position);
		// Empty sections share their start with the next one; the last of them holds the position.
		while (index >= 0 && index + 1 < sectionStarts.length && sectionStarts[index + 1] == position) {
			index++;
		}

		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
		 * To get from that number to the expected value of 1 we need to negate
		 * and subtract 2.
		 */
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public final Object[] getSections() {
		return sections;
	}

}
