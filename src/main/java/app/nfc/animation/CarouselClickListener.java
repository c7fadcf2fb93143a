/*
 * Click handler tied to one InstructionCarousel: each click calls one of two static carousel
 * methods, picked by the action code fixed at construction, and the clicked view itself is
 * ignored.
 */
package app.nfc.animation;

import android.view.View;

import com.pelmelin.nfc.components.InstructionCarousel;

public final class CarouselClickListener implements View.OnClickListener {
    public final InstructionCarousel carousel;

    public final int action;

    public CarouselClickListener(InstructionCarousel instructionCarousel, int action) {
        this.action = action;
        this.carousel = instructionCarousel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        InstructionCarousel instructionCarousel = this.carousel;
        // Only action 0 selects a; every other value, negative ones included, selects b.
        switch (i) {
            case 0:
                InstructionCarousel.a(instructionCarousel);
                return;
            default:
                InstructionCarousel.b(instructionCarousel);
                return;
        }
    }
}
