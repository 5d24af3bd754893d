package com.dn.d_couplephotosuite.view;

import android.content.Context;

/**
 * A sticker of rendered text. It is drawn, touched and edited as an image sticker; its listener
 * receives the text sticker itself.
 */
public class TextStickerView extends ImageStickerView
{
    public interface OperationListener
    {
        void onEdit(TextStickerView textSticker);

        void onTop(TextStickerView textSticker);

        void onDeleteClick();
    }

    public TextStickerView(Context context)
    {
        super(context);
    }

    public void setOperationListener(final OperationListener listener)
    {
        super.setOperationListener(new ImageStickerView.OperationListener()
        {
            @Override
            public void onDeleteClick()
            {
                listener.onDeleteClick();
            }

            @Override
            public void onEdit(ImageStickerView sticker)
            {
                listener.onEdit(TextStickerView.this);
            }

            @Override
            public void onTop(ImageStickerView sticker)
            {
                listener.onTop(TextStickerView.this);
            }
        });
    }
}
