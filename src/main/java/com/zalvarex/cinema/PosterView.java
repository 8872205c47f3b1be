/*
 * Draws a poster for a Title entirely on the canvas. onDraw picks a two-color palette from the
 * year: grey before 1966, a hashed retro pair before 1990, and a hashed modern pair after. It
 * fills a diagonal gradient and darkens it with a vignette, then layers curtains or film
 * sprockets, an icon, the word-wrapped name and two meta lines. Every size is a fraction of the
 * view's width or height, so the layout scales with the view.
 */
package com.zalvarex.cinema;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class PosterView extends View {

    /**
     * Each row is a {dark, light} pair used as the gradient's start and end colors.
     */
    private static final int[][] RETRO = {
            {0xFF2A1203, 0xFFE07B39}, {0xFF04211C, 0xFF2E9E8F},
            {0xFF241203, 0xFFD4AF37}, {0xFF12041F, 0xFFC85A7A},
            {0xFF1A0505, 0xFFE50914}};
    private static final int[][] MODERN = {
            {0xFF0B1026, 0xFF4A7FC8}, {0xFF101010, 0xFF8E6BC8},
            {0xFF06121F, 0xFF2E9E8F}, {0xFF1A0505, 0xFFE50914},
            {0xFF0A0A0C, 0xFFD4AF37}};

    private final Title t;

    public PosterView(Context c, Title t) {
        super(c);
        this.t = t;
        setContentDescription("بوستر " + t.name + " " + t.year);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Before layout the size is zero and every fractional size below would collapse, so
        // nothing is drawn.
        if (w == 0 || h == 0) return;
        boolean classic = t.year < 1966;
        int[] pal;
        if (classic) {
            pal = new int[] {0xFF0D0D0D, 0xFF5A5A5A};
        } else if (t.year < 1990) {
            // The index comes from the name's hash, so a title always gets the same row; a hash of
            // 12 picks row 12 % 5 = 2.
            pal = RETRO[Math.abs(t.name.hashCode()) % RETRO.length];
        } else {
            pal = MODERN[Math.abs(t.name.hashCode()) % MODERN.length];
        }

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new LinearGradient(0, 0, w, h, pal[0], pal[1], Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, p);
        // While a shader is set it overrides the paint color, so it is cleared before later solid
        // fills.
        p.setShader(null);
        // vignette
        p.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(w, h) * 0.75f,
                0, classic ? 0xCC000000 : 0xAA000000, Shader.TileMode.CLAMP));
        // The radial gradient goes from transparent at the center to dark at three quarters of the
        // longer side, and is clamped beyond that, so the corners darken most.
        canvas.drawRect(0, 0, w, h, p);
        p.setShader(null);

        // curtains for plays, film sprockets otherwise
        if (t.isPlay()) {
            p.setColor(0xFF7A0C12);
            // Each side curtain takes 16% of the width and the top valance takes 7% of the height;
            // the 2 px gold strips edge the inner sides of both curtains.
            float curtainW = w * 0.16f;
            canvas.drawRect(0, 0, curtainW, h, p);
            canvas.drawRect(w - curtainW, 0, w, h, p);
            canvas.drawRect(0, 0, w, h * 0.07f, p);
            p.setColor(getContext().getColor(R.color.gold));
            canvas.drawRect(curtainW, 0, curtainW + 2, h, p);
            canvas.drawRect(w - curtainW - 2, 0, w - curtainW, h, p);
        } else {
            p.setColor(classic ? 0xE6FFFFFF : 0xCCFFFFFF);
            // Hole width is 4.5% of the view but never under 5 px. For w = 400 it is 18, so the
            // left holes span x 10.8 to 28.8 and are 25.2 px tall, one per seventh of the height,
            // starting a quarter into each strip.
            float sprW = Math.max(5, w * 0.045f);
            float stripH = h / 7f;
            for (int i = 0; i < 7; i++) {
                float y = i * stripH + stripH * 0.25f;
                canvas.drawRoundRect(new RectF(sprW * 0.6f, y, sprW * 1.6f,
                        y + sprW * 1.4f), 3, 3, p);
                canvas.drawRoundRect(new RectF(w - sprW * 1.6f, y, w - sprW * 0.6f,
                        y + sprW * 1.4f), 3, 3, p);
            }
        }

        // icon
        p.setColor(0xE6FFFFFF);
        // The icon is centered at 30% of the height with a radius of 13% of the shorter side; the
        // play triangle is 2·ir tall, with its tip ir right of center.
        float iy = h * 0.30f, ir = Math.min(w, h) * 0.13f;
        if (t.isPlay()) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(ir * 2.1f);
            canvas.drawText("🎭", w / 2f, iy + ir * 0.7f, p);
        } else {
            Path play = new Path();
            play.moveTo(w / 2f - ir * 0.7f, iy - ir);
            play.lineTo(w / 2f + ir, iy);
            play.lineTo(w / 2f - ir * 0.7f, iy + ir);
            play.close();
            canvas.drawPath(play, p);
        }

        // title
        p.setColor(Color.WHITE);
        p.setTypeface(Typeface.create(classic ? Typeface.SERIF : Typeface.DEFAULT, Typeface.BOLD));
        p.setTextAlign(Paint.Align.CENTER);
        float ts = w * 0.115f;
        p.setTextSize(ts);
        List<String> lines = new ArrayList<>();
        String[] words = t.name.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String word : words) {
            String tryS = cur.length() == 0 ? word : cur + " " + word;
            // Words are packed greedily into lines no wider than 72% of the view; the cur.length()
            // check keeps an overlong first word on its own line instead of emitting an empty one.
            if (p.measureText(tryS) > w * 0.72f && cur.length() > 0) {
                lines.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(tryS);
            }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        // At most three lines are drawn, starting at 52% of the height and 1.25 text sizes apart;
        // further words are dropped.
        if (lines.size() > 3) lines = lines.subList(0, 3);
        float y = h * 0.52f;
        for (String ln : lines) {
            canvas.drawText(ln, w / 2f, y, p);
            y += ts * 1.25f;
        }

        // meta
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(w * 0.072f);
        // OR-ing 0xFF000000 forces full alpha onto the RGB value.
        p.setColor(classic ? 0xD8D8D8 | 0xFF000000 : 0xE8C766 | 0xFF000000);
        canvas.drawText(t.year + "  •  " + t.genre, w / 2f, h * 0.90f, p);
        p.setTextSize(w * 0.068f);
        p.setColor(0xCCFFFFFF);
        canvas.drawText("★ " + t.rating + "  •  " + t.ageLabel(), w / 2f, h * 0.97f, p);
    }
}
