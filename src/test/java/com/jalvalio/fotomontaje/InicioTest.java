/*
 * Checks the launcher entry and Inicio's banner number picker. The first test resolves the
 * MAIN/LAUNCHER intent through the package manager, so it fails when the manifest sends the
 * launcher to another activity. The second test calls azarbanner on a bare instance, with no
 * Activity setup.
 */
package com.jalvalio.fotomontaje;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void elLanzadorAbreInicioYSuBotonLasPestanas() throws Exception {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanzador, 0);
		Activity inicio = (Activity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), lanzador)
				.setup().get();
		assertEquals(Inicio.class, inicio.getClass());

		ViewGroup todo = (ViewGroup) inicio.findViewById(R.id.todo);
		todo.getChildAt(todo.getChildCount() - 1).performClick();
		assertEquals(Tabs.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void azarbannerReparteLosNumeros() {
		Inicio inicio = new Inicio();
		// Pairs of azarbanner input and expected number; both sides of each step are checked: 0 to
		// 14 give 1, 15 gives 2, 30 to 44 give 3, 45 gives 4, 99 gives 16.
		int[][] casos = {{0, 1}, {14, 1}, {15, 2}, {30, 3}, {44, 3}, {45, 4}, {99, 16}};
		for (int[] caso : casos) {
			assertEquals(caso[1], inicio.azarbanner(caso[0]));
		}
	}
}
