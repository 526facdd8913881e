/*
 * Checks the Tabs host and its galleries. It checks for seven tabs, each with its title and its
 * GaleriaActivity class, for distinct tags, and that the last tab comes back after the activity is
 * destroyed and rebuilt. elegir opens a gallery, selects position k and checks the switcher image
 * and the template ids published in Tabs' statics. It then checks that the last button starts
 * Camera and closes the gallery.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void sietePestanasConSusGaleriasYLaUltimaSeRecuerda() {
		ActivityController<Tabs> control = Robolectric.buildActivity(Tabs.class).setup();
		TabHost host = control.get().getTabHost();
		// Robolectric's shadow keeps the added specs in a private tabSpecs field, which is read
		// here by reflection.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
		assertEquals(7, specs.size());
		int[] titulos = {R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5,
				R.string.tab6, R.string.tab7};
		Class<?>[] galerias = {GaleriaActivity1.class, GaleriaActivity2.class, GaleriaActivity3.class,
				GaleriaActivity4.class, GaleriaActivity5.class, GaleriaActivity6.class, GaleriaActivity7.class};
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < 7; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(specs.get(i));
			assertEquals(control.get().getString(titulos[i]), spec.getIndicatorLabel());
			assertEquals(galerias[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
			// Tags go into a set, so any repeated tag brings its size below 7.
			ids.add(specs.get(i).getTag());
		}
		// The tag is the embedded activity's id: a shared one relaunches the gallery on every switch.
		assertEquals(7, ids.size());
		host.setCurrentTab(3);
		// Full teardown; the Tabs built next must come back on tab 3.
		control.pause().stop().destroy();
		assertEquals(3, Robolectric.buildActivity(Tabs.class).setup().get().getTabHost().getCurrentTab());
	}

	@Test
	public void elegirPlantillaEnLaGaleria3YEnUnaNueva() {
		// Gallery 3 uses its own arrays, where position 3 holds t3img5; gallery 5 uses the arrays
		// from its constructor, where position 1 is t5img2.
		elegir(GaleriaActivity3.class, 3, R.drawable.t3img5, R.drawable.t3corte5);
		elegir(GaleriaActivity5.class, 1, R.drawable.t5img2, R.drawable.t5corte2);
	}

	private void elegir(Class<? extends GaleriaActivity3> clase, int k, int img, int corte) {
		GaleriaActivity3 galeria = Robolectric.buildActivity(clase).setup().get();
		((Gallery) galeria.findViewById(R.id.gallery)).setSelection(k);
		// Selection callbacks run on the main looper, so it is idled before the switcher and the
		// statics are read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView vista = (ImageView) ((ImageSwitcher) galeria.findViewById(R.id.switcher)).getCurrentView();
		// getCreatedFromResId gives the drawable resource the switcher is showing.
		assertEquals(img, shadowOf(vista.getDrawable()).getCreatedFromResId());
		assertEquals(img, Tabs.idfoto);
		assertEquals(corte, Tabs.idcorte);

		ViewGroup raiz = (ViewGroup) galeria.findViewById(R.id.gallery).getParent();
		// The gallery's layout ends with the button that moves on to Camera.
		raiz.getChildAt(raiz.getChildCount() - 1).performClick();
		assertEquals(Camera.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
		// Leaving for Camera also finishes the gallery.
		assertTrue(galeria.isFinishing());
	}
}
