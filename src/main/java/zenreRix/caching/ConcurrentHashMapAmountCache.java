/*
 * Keeps at most maxItems entries: values sit in a ConcurrentHashMap, while a ConcurrentLinkedQueue
 * records keys oldest first. put and putAll append new keys and move re-put keys to the tail, then
 * cleanIfNeeded drops keys from the head until the size is back within the limit. Reads and the
 * returned views come straight from the map and don't touch the order.
 */
package zenreRix.caching;

import java.util.Collection;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConcurrentHashMapAmountCache<K,V> implements Map<K, V>
{
	private Map<K,V> items = new ConcurrentHashMap<K, V>();
	private Queue<K> order = new ConcurrentLinkedQueue<K>();
	private int maxItems;

	public ConcurrentHashMapAmountCache(int itemMaxAmount)
	{
		this.maxItems = itemMaxAmount;
	}

	private synchronized void cleanIfNeeded()
	{
		// For example, maxItems 3 and 5 entries gives 2, so the two oldest queued keys are polled
		// and removed from the map; zero or less means nothing to evict.
		int removeItemsAmount = items.size() - maxItems;
		if (removeItemsAmount <= 0)
			return;
		for (int i=0; i<removeItemsAmount; ++i)
			items.remove(order.poll());
	}

	public void clear()
	{
		items.clear();
		order.clear();
	}

	public boolean containsKey(Object key)
	{
		return items.containsKey(key);
	}

	public boolean containsValue(Object value)
	{
		return items.containsValue(value);
	}

	public Set<Map.Entry<K,V>> entrySet()
	{
		return items.entrySet();
	}

	public V get(Object key)
	{
		return items.get(key);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public Set<K> keySet()
	{
		return items.keySet();
	}

	private void moveToTop(K key)
	{
		order.remove(key);
		order.add(key);
	}

	public V put(K key, V value)
	{
		V old = items.put(key, value);
		// A non-null old value means the key was already present, because ConcurrentHashMap holds
		// no null values, so the count is unchanged and only the key's queue position moves.
		if (old != null)
			moveToTop(key);
		else
		{
			order.add(key);
			cleanIfNeeded();
		}
		return old;
	}

	public void putAll(Map<? extends K,? extends V> t)
	{
		items.putAll(t);
		for (K k : t.keySet())
			if (order.contains(k))
				moveToTop(k);
			else
				order.add(k);
		cleanIfNeeded();
	}

	public V remove(Object key)
	{
		order.remove(key);
		return items.remove(key);
	}

	public int size()
	{
		return items.size();
	}

	public Collection<V> values()
	{
		return items.values();
	}
}
