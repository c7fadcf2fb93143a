package livedata

/**
 * The same single-delivery LiveData as [events.EventLiveData], under the name these callers use.
 */
typealias EventLiveData<T> = events.EventLiveData<T>
