/*
 * Part of the Android device stand-in: Robolectric's own ViewAnimator shadow keeps the shown
 * child in a field of its own, so ViewSwitcher.getNextView, which reads Android's field, always
 * names the same child. This shadow lets Android's own ViewAnimator code run.
 */
package apphost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ViewAnimator.class)
public class ShadowFrameworkViewAnimator extends ShadowViewAnimator {

	@RealObject
	private ViewAnimator animator;

	@Implementation
	protected int getDisplayedChild() {
		return reflector(Framework.class, animator).getDisplayedChild();
	}

	@Implementation
	protected void setDisplayedChild(int whichChild) {
		reflector(Framework.class, animator).setDisplayedChild(whichChild);
	}

	@Implementation
	protected View getCurrentView() {
		return reflector(Framework.class, animator).getCurrentView();
	}

	@Implementation
	protected void showNext() {
		reflector(Framework.class, animator).showNext();
	}

	@Implementation
	protected void showPrevious() {
		reflector(Framework.class, animator).showPrevious();
	}

	@ForType(ViewAnimator.class)
	interface Framework {
		@Direct
		int getDisplayedChild();

		@Direct
		void setDisplayedChild(int whichChild);

		@Direct
		View getCurrentView();

		@Direct
		void showNext();

		@Direct
		void showPrevious();
	}
}
