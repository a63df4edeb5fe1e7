/*
 * A CompletableFuture for a tone transfer that also asks the repository to stop the transfer on
 * the view model's address when cancelled.
 */
package app.dress

import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import java.util.concurrent.CompletableFuture

class CancellableToneFuture(private val viewModel: PersonalDressDetailViewModel) :
    CompletableFuture<String>() {

    override fun cancel(z: Boolean): Boolean {
        // This runs before super.cancel and even if the future has already completed.
        PersonalDressRepository.getInstance().cancelToneTransfer(viewModel.address)
        return super.cancel(z)
    }
}
