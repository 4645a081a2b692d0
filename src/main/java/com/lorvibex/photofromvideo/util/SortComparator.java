/*
 * Sorts Paste items in ascending order of getModifiedDate, using that value's own compareTo.
 */
package com.lorvibex.photofromvideo.util;

import com.lorvibex.photofromvideo.beans.Paste;

import java.util.Comparator;

public class SortComparator implements Comparator<Paste>
{
	@Override
	public int compare(Paste lhs, Paste rhs)
	{
		return lhs.getModifiedDate().compareTo(rhs.getModifiedDate());
	}
}
