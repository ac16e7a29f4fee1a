// Writes the placeholder PNGs of the replacement server for the app's servers (which can't be had): one solid-colour shape per image named in server-data.json.
package com.torronia.screenlocker.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Draws the images the server hands out, from the names, colours and shapes in server-data.json,
 * into {@code images/<folder>/} of the data folder. Run once after changing the data file:
 * {@code java ... PlaceholderImages [dataDir]}. Headless; nothing is fetched.
 */
public final class PlaceholderImages {

    private PlaceholderImages() {
    }

    /** One image to draw. */
    static final class Spec {
        final String folder;
        final String name;
        final int width;
        final int height;
        final String color;
        final String shape;
        final boolean faded;

        Spec(String folder, String name, int width, int height, String color, String shape, boolean faded) {
            this.folder = folder;
            this.name = name;
            this.width = width;
            this.height = height;
            this.color = color;
            this.shape = shape;
            this.faded = faded;
        }
    }

    static List<Spec> specs(ServerData.FileShape d) {
        List<Spec> out = new ArrayList<>();
        for (ServerData.Wallpaper w : d.wallpapers) {
            out.add(new Spec("wallpaper", w.image, 180, 320, w.color, w.shape, false));
            out.add(new Spec("wallpaper-thumb", w.image, 90, 160, w.color, w.shape, false));
        }
        for (ServerData.Tag t : d.tags) {
            out.add(new Spec("tag", t.image, 96, 96, t.color, t.shape, false));
        }
        for (ServerData.Theme t : d.themes) {
            out.add(new Spec("theme", t.homeRes, 180, 320, t.color, t.shape, false));
            out.add(new Spec("theme-thumb", t.thumb, 90, 160, t.color, t.shape, false));
            out.add(new Spec("theme-blur", t.thumb, 90, 160, t.color, t.shape, true));
            if (t.liveRes != null && !t.liveRes.isEmpty()) {
                out.add(new Spec("theme", t.liveRes, 180, 320, t.color, "circle", true));
            }
        }
        return out;
    }

    static BufferedImage draw(Spec s) {
        BufferedImage img = new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(new Color(0xF5F5F5));
            g.fillRect(0, 0, s.width, s.height);
            Color c = Color.decode(s.color == null ? "#888888" : s.color);
            if (s.faded) {
                c = new Color((c.getRed() + 2 * 0xF5) / 3, (c.getGreen() + 2 * 0xF5) / 3, (c.getBlue() + 2 * 0xF5) / 3);
            }
            g.setColor(c);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            int side = Math.min(s.width, s.height) * 2 / 3;
            int x = (s.width - side) / 2;
            int y = (s.height - side) / 2;
            String shape = s.shape == null ? "square" : s.shape;
            switch (shape) {
                case "circle":
                    g.fillOval(x, y, side, side);
                    break;
                case "triangle":
                    g.fillPolygon(new Polygon(new int[]{x + side / 2, x + side, x}, new int[]{y, y + side, y + side}, 3));
                    break;
                case "diamond":
                    g.fillPolygon(new Polygon(new int[]{x + side / 2, x + side, x + side / 2, x},
                            new int[]{y, y + side / 2, y + side, y + side / 2}, 4));
                    break;
                default:
                    g.fillRect(x, y, side, side);
                    break;
            }
        } finally {
            g.dispose();
        }
        return img;
    }

    /** Writes every image of the data folder's server-data.json; returns how many. */
    public static int writeAll(File dataDir) throws IOException {
        ServerData.FileShape d = ServerData.read(new File(dataDir, "server-data.json"));
        int n = 0;
        for (Spec s : specs(d)) {
            File dir = new File(new File(dataDir, "images"), s.folder);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            File out = new File(dir, s.name);
            if (!ImageIO.write(draw(s), "png", out)) {
                throw new IOException("no PNG writer");
            }
            n++;
        }
        return n;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        File dir = args.length > 0 ? new File(args[0]) : ReplacementServer.findDataDir();
        int n = writeAll(dir);
        System.out.println("wrote " + n + " images under " + new File(dir, "images").getAbsolutePath());
    }
}
