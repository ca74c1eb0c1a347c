/*
 * Keeps elements in a fixed array that is read from a moving head, with index i at slot (head + i)
 * modulo capacity. Inserting or removing at index 0 only moves the head; at any other index the
 * later elements shift by one slot. The other AbstractList methods build on get, size, add and
 * remove.
 */
package at.ac.galnerix.gmi.bratqc2.util;

import java.util.AbstractList;

/**
 * List of fixed capacity on a circular array: adding or removing at
 * either end moves only the head, no elements. Null elements are allowed.
 */
public class CircularArrayList<E> extends AbstractList<E> {

	private final Object[] elements;
	private int head;
	private int size;

	public CircularArrayList(int capacity) {
		elements = new Object[capacity];
	}

	/**
	 * Example: with capacity 4 and head 3, index 2 gives slot (3 + 2) % 4 = 1.
	 */
	private int slot(int index) {
		return (head + index) % elements.length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return (E) elements[slot(index)];
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void add(int index, E element) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		// A full list refuses every add, so a capacity of 0 rejects all of them.
		if (size == elements.length) {
			throw new IllegalStateException("capacity " + elements.length + " reached");
		}
		if (index == 0) {
			// Moves the head one slot back with wrap-around, where the new element is then stored.
			// For example, head 0 at capacity 4 becomes 3.
			head = slot(elements.length - 1);
		} else {
			for (int i = size; i > index; i--) {
				elements[slot(i)] = elements[slot(i - 1)];
			}
		}
		elements[slot(index)] = element;
		size++;
	}

	@Override
	public E remove(int index) {
		E element = get(index);
		if (index == 0) {
			// Clears the old head slot before the head moves on.
			elements[head] = null;
			head = slot(1);
		} else {
			for (int i = index; i < size - 1; i++) {
				elements[slot(i)] = elements[slot(i + 1)];
			}
			elements[slot(size - 1)] = null;
		}
		size--;
		return element;
	}
}
