package R

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.support.ClassNameFormatter
import kotlin.reflect.KClass

/**
 * Collects ViewModel initializers keyed by the ViewModel class they create.
 */
class InitializerRegistry(mode: Int) {

    // Mode 1 keeps insertion order; any other mode keeps access order.
    val initializers: LinkedHashMap<KClass<*>, ViewModelInitializer<*>> = when (mode) {
        // The access-order map has initial capacity 0 and load factor 0.75.
        1 -> LinkedHashMap()
        else -> LinkedHashMap(0, 0.75f, true)
    }

    /**
     * Adds an initializer for the given `clazz`.
     *
     * @param clazz a KClass describing the type of ViewModel this initializer is responsible
     * for returning
     * @param initializer a lambda responsible for returning a new ViewModel given a
     * CreationExtras.
     * @throws IllegalArgumentException if an initializer for `clazz` was already added
     */
    fun <T : ViewModel> register(clazz: KClass<T>, initializer: ((CreationExtras) -> T)) {
        // Uses containsKey and a put of a new key only, so in both modes entries stay in
        // registration order until something calls get.
        require(!initializers.containsKey(clazz)) {
            "A `initializer` with the same `clazz` has already been added: ${ClassNameFormatter.format(clazz)}."
        }
        initializers[clazz] = ViewModelInitializer(clazz, initializer)
    }

    fun build(): ViewModelProvider.Factory {
        // Passes initializers in current map iteration order; an empty registry passes none.
        return ViewModelProvider.Factory.from(*initializers.values.toTypedArray())
    }
}
