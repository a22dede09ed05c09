package com.calmemex.advers.sheets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter that displays the contents of a {@link LinkedHashMap}<K, V> in the view.
 * Each item of the adapter is a {@link Map.Entry}<K, V>.
 * <p>
 * {@code <K>} The class used as Keys in the Map
 * {@code <V>} The class used as Values in the Map
 */
public class LinkedHashMapAdapter<K, V> extends BaseAdapter implements Filterable {

	//Indicates that the filter process should use the key for filter lookup
	public static final int FLAG_FILTER_ON_KEY = 1;
	//Indicates that the filter process should use the value for filter lookup
	public static final int FLAG_FILTER_ON_VALUE = 2;
	//Indicates that the value should be used for the displayed text
	public static final int FLAG_FILTER_RESULT_USE_VALUE = 4;

	private Context mContext;
	private LayoutInflater mInflater;

	private int mResource;
	private int mDropDownResource;

	private MapFilter mFilter;

	private final Object mLock = new Object();
	private int mFieldId = 0;

	/**
	 * Stays false only until the next notifyDataSetChanged(), which sets it back to true.
	 */
	private boolean mNotifyOnChange = true;

	/**
	 * mOriginalMapData holds every entry and mMapData holds what is shown; the two differ only
	 * after a filter has published results.
	 */
	private LinkedHashMap<K, V> mOriginalMapData;
	private LinkedHashMap<K, V> mMapData;

	private int mFlags = FLAG_FILTER_ON_KEY;

	public LinkedHashMapAdapter(Context context, int textViewResourceId) {
		init(context, textViewResourceId, 0, new LinkedHashMap<K, V>(), FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int resource, int flags) {
		init(context, resource, 0, new LinkedHashMap<K, V>(), flags);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, int flags) {
		init(context, resource, textViewResourceId, new LinkedHashMap<K, V>(), flags);
	}

	public LinkedHashMapAdapter(Context context, int textViewResourceId, LinkedHashMap<K, V> objects) {
		init(context, textViewResourceId, 0, objects, FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> objects) {
		init(context, resource, textViewResourceId, objects, FLAG_FILTER_ON_KEY);
	}

	public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> objects, int flags) {
		init(context, resource, 0, objects, flags);
	}

	public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> objects, int flags) {
		init(context, resource, textViewResourceId, objects, flags);
	}

	/**
	 * Initializes variables.
	 * @param context The current context.
	 * @param resource The resource ID of a view that represents the each object in the dataset list
	 * @param textViewResourceId The id for the TextView used in the resource view
	 * @param objects The objects to represent in the ListView
	 * @param flags filter flags, logically OR'd
	 */
	private void init(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> objects, int flags) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDropDownResource = mResource = resource;
		// mMapData is the caller's map itself; mOriginalMapData stays null until a filter first
		// runs and takes its own copy.
		mMapData = objects;
		mOriginalMapData = null;
		mFieldId = textViewResourceId;
		mFlags = flags;
	}

	/**
	 * Puts the specified key and value into the map.
	 * @param key The key to add
	 * @param value The value to add
	 * @return Old value for the provided key
	 */
	public V put(K key, V value) {
		V mValue;
		synchronized (mLock) {
			// mOriginalMapData is set when a filter first runs and is never cleared. Until then,
			// edits go to the shown map. After that, they land in the full copy, and the shown map
			// picks them up when a filter next publishes results.
			if (mOriginalMapData != null) {
				mValue = mOriginalMapData.put(key, value);
			} else {
				mValue = mMapData.put(key, value);
			}
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
		return mValue;
	}

	/**
	 * Removes the specified key from the map.
	 * @param key The key to remove.
	 * @return Old value for the provided key
	 */
	public V remove(K key) {
		V mValue;
		synchronized (mLock) {
			if (mOriginalMapData != null) {
				mValue = mOriginalMapData.remove(key);
			} else {
				mValue = mMapData.remove(key);
			}
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
		return mValue;
	}

	/**
	 * Returns the value for the provided key from the currently displayed map.
	 * If a filter has been applied to the adapter, only the filtered members are looked up
	 * @return the value, or null if the key is not present
	 */
	public V get(K key) {
		synchronized (mLock) {
			return mMapData.get(key);
		}
	}

	/**
	 * Whether of not the provided value is already in the list. To get the Key for the
	 * provided value, use {@link Map.Entry#getKey()} on resulting entry from getItem(position)
	 * @param value The value to find in the adapter
	 * @return True if the provided value already exists in the map adapter
	 */
	public boolean containsValue(V value) {
		synchronized (mLock) {
			return mMapData.containsValue(value);
		}
	}

	/**
	 * Removes all values from the adapter and clears the map.
	 */
	public void clear() {
		synchronized (mLock) {
			if (mOriginalMapData != null) {
				mOriginalMapData.clear();
			} else {
				mMapData.clear();
			}
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Re-arms notification, so setNotifyOnChange(false) covers only the edits made before the
		// next notify.
		mNotifyOnChange = true;
	}

	/**
	 * Control whether methods on this class will notify change
	 * @param notifyOnChange whether or not to notify any registered Observers of changes
	 */
	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	/**
	 * Get the context
	 * @return Context object
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// Counts only the shown entries, which may be a filtered subset.
		return mMapData.entrySet().size();
	}

	/**
	 * Returns the entry at the specified position of the map
	 * @return Map.Entry(K, V), or null if the position is out of range
	 */
	@Override
	public Map.Entry<K, V> getItem(int position) {
		// Linear walk in insertion order, so each call costs O(position). Negative or too large
		// positions fall through to null.
		int i = 0;
		for (Map.Entry<K, V> entry : mMapData.entrySet()) {
			if (i++ == position) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Uses hashCode() on the entry at the specified position for the ID of that item
	 * @return long ID of item
	 */
	@Override
	public long getItemId(int position) {
		Map.Entry<K, V> item = getItem(position);
		// Map.Entry hashCode is the key hash XOR the value hash, so ids are not unique. Key 1 with
		// value 1 and key 2 with value 2 both give 0, the same as an out-of-range position.
		return item == null ? 0 : item.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent,
										int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		// A root view that is not a TextView while mFieldId is 0 surfaces as IllegalStateException
		// instead of ClassCastException.
		try {
			if (mFieldId == 0) {
				//  If no custom field is assigned, assume the whole resource is a TextView
				text = (TextView) view;
			} else {
				//  Otherwise, find the TextView field within the layout
				text = view.findViewById(mFieldId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// The row shows the value, never the key. A null value throws here.
		Map.Entry<K, V> item = getItem(position);
		if (item.getValue() instanceof CharSequence) {
			text.setText((CharSequence) item.getValue());
		} else {
			text.setText(item.getValue().toString());
		}

		return view;
	}

	/**
	 * <p>Sets the layout resource to create the drop down views.</p>
	 * @param resource the layout resource defining the drop down views
	 */
	public void setDropDownViewResource(int resource) {
		this.mDropDownResource = resource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mDropDownResource);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Filter getFilter() {
		// Created once and reused, so every call shares the same filter state.
		if (mFilter == null) {
			mFilter = new MapFilter();
		}
		return mFilter;
	}

	/**
	 * Set the filter flags. Valid flags are {@link #FLAG_FILTER_ON_KEY},
	 * {@link #FLAG_FILTER_ON_VALUE}, and {@link #FLAG_FILTER_RESULT_USE_VALUE}.
	 * @param flags filter flags, logically OR'd
	 */
	public void setFlags(int flags) {
		this.mFlags = flags;
	}

	/**
	 * <p>A map filter constrains the content of the adapter with
	 * a prefix. Each entry whose key or value (depending on the flags) has no word
	 * starting with the supplied prefix is removed from the list.</p>
	 */
	private class MapFilter extends Filter {

		/**
		 * Filter runs this on a worker thread, so shared maps are read only as copies taken under
		 * mLock.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalMapData == null) {// Keep a copy for restoration
				synchronized (mLock) {
					mOriginalMapData = new LinkedHashMap<K, V>(mMapData);
				}
			}
			// A null or empty prefix restores every entry from the full copy.
			if (prefix == null || prefix.length() == 0) {
				LinkedHashMap<K, V> list;
				synchronized (mLock) {
					list = new LinkedHashMap<K, V>(mOriginalMapData);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Both sides are lowercased with the default locale before comparing.
				String prefixString = prefix.toString().toLowerCase();

				LinkedHashMap<K, V> values;
				synchronized (mLock) {
					values = new LinkedHashMap<K, V>(mOriginalMapData);
				}

				LinkedHashMap<K, V> newMapData = new LinkedHashMap<K, V>();
				for (Map.Entry<K, V> entry : values.entrySet()) {
					K keyValue = entry.getKey();
					// Keys and values must be non-null, because toString() is called on both.
					String keyStringLower = keyValue.toString().toLowerCase();
					V val = entry.getValue();
					String valStringLower = val.toString().toLowerCase();

					boolean isAdapterDataValid = false;

					if ((mFlags & FLAG_FILTER_ON_KEY) == FLAG_FILTER_ON_KEY) {
						// Matches at the start of the string or of any space-separated word. For
						// "new york", prefix "yo" fails the whole-string test but matches the word
						// "york".
						if (keyStringLower.startsWith(prefixString)) {
							isAdapterDataValid = true;
						} else {
							// Might not match the prefix exactly, check individual words
							String[] words = keyStringLower.split(" ");
							for (String word : words) {
								if (word.startsWith(prefixString)) {
									isAdapterDataValid = true;
									break;
								}
							}
						}
					}

					// Either flag can mark an entry; with neither flag set, every non-empty prefix
					// yields an empty result.
					if ((mFlags & FLAG_FILTER_ON_VALUE) == FLAG_FILTER_ON_VALUE) {
						if (valStringLower.startsWith(prefixString)) {
							isAdapterDataValid = true;
						} else {
							// Might not match the prefix exactly, check individual words
							String[] words = valStringLower.split(" ");
							for (String word : words) {
								if (word.startsWith(prefixString)) {
									isAdapterDataValid = true;
									break;
								}
							}
						}
					}

					if (isAdapterDataValid) {
						newMapData.put(keyValue, val);
					}
				}
				results.values = newMapData;
				results.count = newMapData.size();
			}

			return results;
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// resultValue is a Map.Entry. The chosen key or value must be a CharSequence, or the
			// cast throws.
			if ((mFlags & FLAG_FILTER_RESULT_USE_VALUE) == FLAG_FILTER_RESULT_USE_VALUE) {
				return (CharSequence) ((Map.Entry) resultValue).getValue();//value
			}
			return (CharSequence) ((Map.Entry) resultValue).getKey();//key
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// Runs on the UI thread and swaps in the filtered map. An empty result invalidates the
			// view instead of just refreshing it.
			mMapData = (LinkedHashMap<K, V>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
