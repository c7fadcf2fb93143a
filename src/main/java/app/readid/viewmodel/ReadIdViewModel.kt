package app.readid.viewmodel

import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.ReadIDDataRepository

/**
 * Repositories are taken from ServiceLocator once, when the view model is built, and kept for its
 * lifetime.
 */
internal class ReadIdViewModel : ViewModel() {

    val readIdDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository

    /**
     * Must stay above uiResources, which reads readIdDataRepository while the object is being
     * constructed.
     */
    val failureRepository: FailureRepository = ServiceLocator.failureRepository

    // Falls back to default UI resources when no flow or flow resources are set
    val uiResources: UIResources = readIdDataRepository.flow?.uiResources ?: UIResources()
}
