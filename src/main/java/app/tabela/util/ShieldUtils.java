/*
 * Android helpers for team shields and the favorite team: two panel dialogs (a message box and a
 * team picker), a renderer that adds a name caption to a shield, and a small store of serialized
 * objects in app-private files. Shields are read as byte arrays from files named "escudo_" plus
 * the lowercase code, and the favorite from "TIME_CORACAO", both through readObjectFile.
 * loadShield shows the cached shield or a placeholder, asking ShieldUpdater for a download first
 * when none is cached and a network is up. A tap in the picker saves the team through
 * onTeamSelected, dismisses the dialog and runs the caller's callback.
 */
package app.tabela.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.meldario.tabelamexicano.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import app.dao.TeamDao;
import model.Team;
import sync.FavoriteSyncManager;

public class ShieldUtils {

	/**
	 * The layout must contain a view with id btnOk, since its click listener is set
	 * unconditionally; Back and that button are the only ways to close the dialog.
	 */
	public static void showMessageDialog(final int layout, final Context context) {

		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Panel);

		// Not cancelable, so Back does nothing by default and the key listener below decides what
		// it does.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		dialog.setContentView(layout);
		final Button confirmButton = (Button) dialog.findViewById(R.id.btnOk);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Each tap saves the tapped team, closes the dialog and then runs onDismissRunnable if one was
	 * given.
	 */
	public static void showTeamPicker(final Context context, final Runnable onDismissRunnable) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Panel);

		dialog.setCancelable(false);

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				onTeamSelected(v);
				dialog.dismiss();

				// Execute the onDismissRunnable (if it's not null)
				if (onDismissRunnable != null) {
					onDismissRunnable.run();
				}
			}
		};

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout main = (LinearLayout) inflater.inflate(
				R.layout.dialog_escolhe_time, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(params);
		Team[] teamEntities = TeamDao.getInstance(context).getActiveTeams();
		for (int i = 0; i < teamEntities.length; i++) {
			// cria mais uma linha se necessario
			if (row.getChildCount() >= 4) {
				main.addView(row);
				row = new LinearLayout(context);
				row.setLayoutParams(params);
			}

			// cria um novo botao

			ImageView b = (ImageView) ((LinearLayout) inflater.inflate(
					R.layout.dialog_escolhe_time_button, row, true))
					.findViewById(R.id.btnPadrao);
			// Giving each button a fresh id lets the next findViewById on the row reach the newly
			// inflated button rather than an earlier one still holding btnPadrao.
			b.setId(View.generateViewId());
			// The tag is the lowercase code; onTeamSelected uppercases it before saving it
			// as favorite.
			b.setTag(teamEntities[i].getCode().toLowerCase());

			// The shield or placeholder is set first because drawCaptionedImage reads it back from
			// the view.
			ShieldUtils.applyShieldOrPlaceholder(context, b, teamEntities[i].getCode());

			Bitmap bitMap = drawCaptionedImage(context, b.getDrawable(), teamEntities[i].getName());

			b.setImageBitmap(bitMap);
			b.setOnClickListener(listener);
		}
		if (row.getChildCount() > 0) {
			main.addView(row);
		}

		dialog.setContentView(main);
		// The favorite is read once, when the dialog opens; while it is "", Back is swallowed and
		// the dialog stays open until a team is tapped.
		final String favorite = ShieldUtils.getFavoriteTeam(context);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!favorite.equals("")) {
						dialog.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Returns a copy of the shield with a 40 px strip added below it, one word of the name per
	 * line. With height 100 and size 30, the last word sits at y=130, the one before it at
	 * 140-(30*2+10)=70, and each earlier word 60 higher again.
	 */
	public static Bitmap drawCaptionedImage(Context context, Drawable drawable, String teamName) {

		String[] textArr = teamName.split(" ");

		// The drawable must be a BitmapDrawable, or this cast throws.
		Bitmap bitMap = ((BitmapDrawable) drawable).getBitmap();
		Bitmap bitMap2 = Bitmap.createBitmap(bitMap.getWidth(),
				bitMap.getHeight() + 40, bitMap.getConfig());

		Canvas canvas = new Canvas(bitMap2);
		canvas.drawBitmap(bitMap, new Matrix(), null);

		for (int i = 0; i < textArr.length; i++) {

			Paint textPaint = new Paint();
			textPaint.reset();
			textPaint.setColor(Color.WHITE);
			textPaint.setAlpha(255);
			textPaint.setShadowLayer(3, 3, 3, context.getResources().getColor(R.color.Preto));
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

			int textSize = 12;

			if (bitMap.getWidth() >= 150) {
				textSize = 30;
			}

			// The size starts at 30 for shields at least 150 px wide, else 12, is multiplied by
			// scaledDensity, and drops one step at a time until the word fits the width; the line
			// spacing below uses the final unscaled textSize.
			while (true) {
				textPaint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
				if (textPaint.measureText(textArr[i]) > bitMap2.getWidth()) {
					textSize--;
				} else {
					break;
				}
			}


			// Centred on the original width, which equals the width of the new bitmap.
			int textX = (int) (bitMap.getWidth() / 2 - textPaint.measureText(textArr[i]) / 2);

			int textY = bitMap.getHeight();

			if (textArr.length == i + 1) {
				textY = bitMap2.getHeight() - 10;
			} else {
				textY = bitMap2.getHeight() - ((textArr.length - 1 - i) * textSize * 2 + 10);
			}

			canvas.drawText(textArr[i], textX, textY, textPaint);
		}

		return bitMap2;

	}

	public static boolean isShieldNotCached(Context context, String abbreviation) {
		// Any read failure counts as not cached, as does a missing file.
		return readObjectFile(context, "escudo_" + abbreviation.toLowerCase()) == null;
	}

	public static Bitmap loadCachedShield(Context context, String teamKey) {
		byte[] shieldByteArray = (byte[]) readObjectFile(context, "escudo_" + teamKey.toLowerCase());
		if (shieldByteArray != null) {
			return BitmapFactory.decodeByteArray(
					shieldByteArray, 0, shieldByteArray.length);
		} else {
			return null;
		}
	}

	public static void loadShield(final Context context, final ImageView view, final String code) {
		view.setImageResource(0);
		// Setting the tag before any download starts makes the latest loadShield call on a view
		// the one whose shield is shown.
		view.setTag(code.toLowerCase());

		// When the shield is cached or there is no network, it is applied at once; offline with
		// nothing cached, that is the placeholder.
		if (isShieldNotCached(context, code) && isNetworkAvailable(context)) {
			new ShieldUpdater().update(context, code, new Runnable() {
				public void run() {
					// Check team key in tag again for check recycled views
					if (view.getTag().equals(code.toLowerCase())) {
						ShieldUtils.applyShieldOrPlaceholder(context, view, code);
					}
				}
			});
		} else {
			ShieldUtils.applyShieldOrPlaceholder(context, view, code);
		}
	}

	public static int getResourceIdentifier(String name, Context context, String resourceType) {
		return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
	}

	/**
	 * The stored value is uppercased on read; "" means nothing saved or the file could not be
	 * read.
	 */
	public static String getFavoriteTeam(Context context) {
		Object cachedTeam = readObjectFile(context, "TIME_CORACAO");
		if (cachedTeam != null) {
			return ((String) cachedTeam).toUpperCase();
		}
		return "";
	}

	/**
	 * The placeholder drawable is looked up by name at runtime.
	 */
	public static void applyShieldOrPlaceholder(Context context, ImageView view, String teamKey) {
		Bitmap shieldBitmap = loadCachedShield(context, teamKey);
		if (shieldBitmap != null) {
			view.setImageDrawable(new BitmapDrawable(context.getResources(), shieldBitmap));
		} else {
			int drawableId = ShieldUtils.getResourceIdentifier(
					"escudo_interrogacao", context, "drawable");
			view.setImageDrawable(context.getResources().getDrawable(drawableId));
		}
	}

	/**
	 * Saves the new favorite before syncing. The previous one may be "". Sync only runs when the
	 * team changed, on its own thread, so the caller (the picker's tap) doesn't wait for the server.
	 */
	public static void onTeamSelected(View view) {
		// Read before saving so the old value can be passed to the sync as the team being
		// replaced.
		final String myFavoriteTeam = getFavoriteTeam(view.getContext());
		saveFavoriteTeam(
				view.getContext(),
				view.getTag().toString().toUpperCase());

		// Se selecionou novo time como favorito
		try {
			// Both sides are uppercased: with no previous favorite ("") and tag "abc", "ABC" is
			// saved, the values differ, and the sync runs with ("ABC", "").
			if (!myFavoriteTeam.equals(view.getTag().toString()
					.toUpperCase())) {
				Thread th = new Thread(new Runnable() {
					public void run() {
						// A failed sync is printed here: an exception left uncaught on this
						// thread would end the app.
						try {
							FavoriteSyncManager.getInstance(
									view.getContext()).changeFavoriteTeam(view.getTag()
									.toString().toUpperCase(),
									myFavoriteTeam
											.toUpperCase());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

				th.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one serialized object; a missing or corrupt file, or any read, class, cast or memory
	 * error, is logged and gives null, which callers treat as not stored.
	 */
	public static Object readObjectFile(Context context, String fileName) {
		try (FileInputStream fis = context.openFileInput(fileName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			return ois.readObject();
		} catch (FileNotFoundException | StreamCorruptedException e) {
			Log.i("TABELA", e.toString());
			return null;
		} catch (IOException | ClassNotFoundException | OutOfMemoryError
				| ClassCastException | StackOverflowError e) {
			Log.i("TABELA", e.toString());
			return null;
		}
	}

	/**
	 * Replaces the file with one serialized object; failures are only printed, so callers get no
	 * sign that a save failed.
	 */
	public static void writeObjectFile(Context context, String fileName, Object object) {
		try (FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(object);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException | NullPointerException | OutOfMemoryError
				| StackOverflowError e) {
			e.printStackTrace();
		}
	}

	public static void saveByteFile(Context context, String fileName, byte[] object) {
		writeObjectFile(context, fileName, object);
	}

	public static void saveFavoriteTeam(Context context, Object object) {
		writeObjectFile(context, "TIME_CORACAO", object);
	}

	/**
	 * All three checks use the active network; with no active network the first check stops the
	 * chain and false is returned.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected();
	}

}
