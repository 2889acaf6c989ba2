package online.obnovan.itsamsung.autolocator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/*
 Класс для рисования графика, в зависимости от дистанции, графика меняет свое местоположение.
 */
public class Graph {

    /**
     * Draws a yellow dot of radius 7 on a transparent 540x540 bitmap at x 270, with y taken from
     * distance. Distance 0 puts it at the centre (y 270), and 1000 gives y 47.5, drawn at 47.
     * Beyond about 1213 the dot leaves the top edge, and negative distances move it down.
     */
    public static Bitmap getBitmap(double distance) {
        //Создаем полотно на котором будет рисоваться круг
        Bitmap bitmap = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //Задаем цвет круга
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        //Задаем координаты по игрику для отрисовки круга
        double y = 270.0 - 0.2225 * distance;
        //Рисуем сам круг на созданном полотне
        canvas.drawCircle(270.0f, (int)y, 7.0f, paint);
        return bitmap;
    }

    /**
     * Draws msg as white outlined text of size 25 on a transparent 540x540 bitmap, on the line y
     * 400.
     */
    public static Bitmap getDistanceText(String msg) {
        //Создаем полотно на котором будет рисоваться текст
        Bitmap bitmap = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //Задаем цвет и стиль текста
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(25f);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        float width = paint.measureText(msg);
        // Shifting the canvas left by half the text width makes x 270 the centre of the text. For
        // example, text 100 px wide starts at x 220.
        canvas.translate(-width/2.0f, 0.0f);
        //Рисуем текст по центру на созданном полотне
        canvas.drawText(msg, 270.0f, 400.0f, paint);
        return bitmap;
    }
}
