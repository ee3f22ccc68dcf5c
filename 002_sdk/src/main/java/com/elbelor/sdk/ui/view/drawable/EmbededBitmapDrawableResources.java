/*
 * Turns a fixed set of string keys into byte streams, using Base64 text compiled into the class as
 * constants. Callers pass a key to getImageStream, which finds the matching constant through a
 * chain of exact string comparisons, decodes it with Android's Base64 and wraps the result in a
 * ByteArrayInputStream. No key matching, or a null key, yields null rather than an exception.
 * Every field is a private static final String and nothing is cached, so concurrent calls share
 * only immutable text and need no ordering or setup.
 */
package com.elbelor.sdk.ui.view.drawable;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Holds eighteen private Base64 constants, each reachable through exactly one key in
 * getImageStream, the only way to reach them. The class and method have package access, so only
 * code in this package can call the lookup, and the class keeps no instance state.
 */
final class EmbededBitmapDrawableResources {
    
    /**
     * Selected by the key "sdk_button". Like every constant here it stays as Base64 text until
     * getImageStream decodes it, so a damaged edit to the text surfaces as an exception during a
     * lookup of this key, not when the class loads.
     */
    private static final String SDK_BUTTON_PNG = "iVBORw0KGgoAAAANSUhEUgAAAC8AAABUCAYAAAASwm6uAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAHAAAABwAAAAUAAAAJAAAAAAAAAAcAAAAoAAAABQAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAHNS6VqAAAB10lEQVRo3u2bsYoTURiFvzsz2TEhJKDtFjaClbW17gOITyOkCwTc17DZd9gnECHFiIhooxELGzMykt17M/+9FiYiCzaCcAfOqaf4OPOdn2nGcchqtboHPAfOgBn55QdwCTwDPiwWCyqA5XJ5P8b4MsY4jzGSUsqO3Dk3LYriaVEUj1NKD4F3FeDM7NzM5t57+r4nxpgjPKPRiLqu52VZngNPKqDu+/7RbrfDe0/GzRNCoO97JpPJGVBXwDSEMPXeY2bkmpQSZob3nqqqJsC0Asb7/R4zy7LxmzEzQggA4wIoc1Xlb2/gwFoWDDiCF/w/pLoxgsGMVtoIXvC6Nro2cl7wGqwGK3g5L20EL+eljeDlvLQRvJyXNnJezksbwWuwGqycl/NyXs7LeTkveDkv5wUveA1W2ghe8Jlcmz8XrOYFL3jB/79rY2ZXKaXxUKDNzP9uvuu6t0NqvOu6N0d4a5rmIsZ4PQTwGON10zQXgJXAyXa7rdq2/Tqbze7UdT13zpUZQu/btn2/Xq9fbDabV8DGAbeAu8AD4BSYACXgcvqEByKwAz4Dr4GPFRCAL4eHvgO3gZMM4QPwDfh04A1HQAfUwBQYH5rP7sgAV/z6I9kDyQ3xg+yYn+hXM+9Y0qs4AAAAAElFTkSuQmCC";

    /**
     * Selected by "sdk_video_getapp". The key "sdk_video_getapp_big" is a separate entry, and
     * because matching uses equals on the whole string, neither key ever selects the other's
     * constant.
     */
    private static final String SDK_VIDEO_GETAPP_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAZElEQVRYw+3Ruw3AMAwDUY3OzZUmRRD4E9iim9wNwAdbEURHyk4AAAAATiCVK8lLyPsKeT9K3lsownnunfkPxO78hKiYHxBV8x2icr5BVM+/CMf8g3DN34Rzns6ViwHUAUQ/6wIAd5Km7l6c8AAAAABJRU5ErkJggg==";
    /**
     * Selected by "sdk_video_fullscreen"; "sdk_video_fullscreen_exit" is matched separately to the
     * constant further down.
     */
    private static final String SDK_VIDEO_FULLSCREEN_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAAmJLR0QA/4ePzL8AAAAJcEhZcwAACxMAAAsTAQCanBgAAAAHdElNRQfgCBcBGAc6k/IIAAABEElEQVRYw+2WPY6DMBCFv4k/JWei4Uqp02QLciSanImSYM0WEJaIMPY6KyUr+RUjg595Zh6eARISEhI+GLq9I9vRPvsOMSRqGm7zxUglR83EgWbitKUnn+cKOrnGvMNZHwBawhQfZ/S8/5SDoXAL3ovBzL2Lr3SUjFSAgzle6MkZaKhNCwIEOvm6WysOQJyKHBdza9vJg1egXL4H3Y5+ZmMExlWM5lgC1Sq+wtn5SI1j9RuOddAyMsBN1sZz/jvel6K/MtmSaFVVtX2NY52DfhWjOZZAHlCtvBx/LRrMjA++5f5q2ihTuX7S0QYaT8c0DTwFd7RTXIqK4L0UcSnqVs3weUdbmv4bf1sSEhISPgHfjAOqGm16rssAAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_video_replay_small", distinct from "sdk_video_replay", which maps to a
     * different constant.
     */
    private static final String SDK_VIDEO_REPLAY_SMALL_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAABkElEQVR4Ae3XMU4bQRQAUMuRWEe2L4DcwFKHSyA4AZbFaaayMIlSG5kSJG5iiQY5F8BOimhFa4rd5qVzRezZrKcKf9rVf9LMn/9nW/9bCFr1Vr3PAymBQEogkBIIpAQCKYFASiCQEggAACqvnsyM9JsDwbZ4c+ckJQCVG50IoAHBQr7PQz5w6MzYCwAKp/sv07ahJRsiT3HRuu4BLHTStIpvACapmt0DoJKnadc9K8As1cAZAdZ6zYC/jcy2JWAYD9Rb14BpKuAcME8FDABFKiADlLuBCnCQCngFHKbaoifAWS3gIv6QZ4BxLWASX6YjwIt2dPpPVoDL3UDfG2AYDVwB1roxZXoHWOpGpe/7BbiNa3YnKsB9FPAIKB3HdtMbAF93pv+OTVnEAp/9APCgt2VzHgE8y+pMtFwBYGWk/U7lXPkJ4LejukP/dEPA0rVzA5nMwIWJFWzSf1H/2SK3EBPPjv714dUxUdkWpbGs2fM9N7P2XqzdOt7PH07P0NRcoVQqzE1dxl3DlqbrA/gA/gA/Her30NssBQAAAABJRU5ErkJggg==";
    
    /**
     * Selected by "sdk_video_volume_on"; its counterpart key "sdk_video_volume_off" maps to the
     * constant two lines below.
     */
    private static final String SDK_VIDEO_VOLUME_ON_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAAmJLR0QA/4ePzL8AAAAJcEhZcwAACxMAAAsTAQCanBgAAAAHdElNRQfgCBcBFxQ5ta8ZAAAB/0lEQVRYw+2WvYoTYRSGny/JRNxNJILNIipoJYsSbKwUGxvBQr0AwcobEH+LbcQb0MrCG7Cwt1SWrdQVVFhcVLQVgsuy5GfyWMzETXCE2WQCFvO2M5z3fO855z0HSpQo8X9CwCAgFhy2CgbwOICRBWdeBYN1UNe8CkaGQl4xCuETcAHULfWzp5MXFSFOBN5TsAGq7qh6P/02I0UErqiC+8Alb6ldh+qzUclnE2clkQWsp4QN36hx+oow1Sscz75nd5fAijXwuQlOGU1Z7F1xdERgBawl4XxrV91M/tyTKIyL0xsjaIBfbIJY9UBa7mvZEmW2mBe4SB+AmBNcp0+SXY96CDbDlvKDNr8Yhtg7PKLHh3BGcnasD81Gd6JN18DIyCVjB3Y8khWrksnQz5HFNmc9H/oM6fCKKou08xPkQQ25CRh2+ATUOFYsQWBAO+2JnwC0iiXIicoMBlXjXdqHhwDoFEswIPAYCO7nJDDga3apspBnJhdZDatGQItzxGyznp/g5Z9WnRy08eH8xmUjhiH2BoGYzfA956DlsooNF1KraKVWcYU5md26XXVjD2aX066rVsEXKfXy9HadvXDq4EHfpwvn7tQL558r87APEsnUpzOtzIyl35xY+reLWfrZZ8tHlws5WzIPr9deKvDw+ut0PDqX03HOx2+JEiWmxW+O0ddYkhL32gAAAABJRU5ErkJggg==";
    /**
     * Selected by "sdk_video_launch", while "sdk_video_launch_big" selects a separate constant.
     */
    private static final String SDK_VIDEO_LAUNCH_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAyUlEQVR4Ae3XMcrCQBRF4QfuRbIEC5ehNm7PPtGFyU9iZ+BKwOLBxZ+BOWl03m2H84FWiXbt6FOnQaP+u3iv4M2yUF6nP/mBwCCtC4wrA/agdGfNPOB5GrD8DAOWP8GA5QMGLA8DnmcAyz+XPA14HgQsTwOW91UAlucAyx8VLGB5AijIM3+y5VnA8iBg+YOCBSxPA3vLw8BGF8szQCYsjwCZ2Cl4wNeArwAeIm76DNwQoC/4AKm4u7YOZOKqqeLH6XPeAX4N+AXgBfcdGG+F9apoAAAAAElFTkSuQmCC";
    private static final String SDK_VIDEO_VOLUME_OFF_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAAmJLR0QA/4ePzL8AAAAJcEhZcwAACxMAAAsTAQCanBgAAAAHdElNRQfgCBcBFwO6ZireAAACuklEQVRYw+2WzWtUZxTGf+/MvdNUjRS6KMEGRJdiU9y0q6CULnTRhZClZqALIWYWXQhFN3FRXApJCm78+AP8AwqFFipIBNtCoQhFyMZtYaoRM5+/Lu47k0lyE+cjkM08u/vee89znvPxngNjjDHGYUHAIO77Fvb64n3mE3AODPQYELAYT08BmDq094/UhV0URTBYAnXNy2C6t879KObUhnqlE6iOCX8Ej4D6Rn3pZ5kTg5kP4IK6oV7vGLAI3lLwGKj6TtVbYMogKsworqrNDoVF8LYq+AE45Q21Zlt90En5QBUELkaKq9HH320qWIrPx/xDbak3d2ZrEIoNdTGa/GmLwIIJ+NgMZ00dMEwZxXxUsRjPX2bGwSQz55/WNDsfwP+ep29t2IqBSgxmWtadBLHo8Zjuy/khyi0xz/M1DUAKvKbCNE1KVMKqSWhaCnXlFZ/zmnZo+T13qPN3OCd9Vqw/uBvtmItOo+kamJo6ZcumVafzbBVyGRq5WmXF+ViPz4AvnA0N2lR5QpGjzPRPkI9AnUdWQt00fMkvwDXA8I4XQMLJvJ+SgZq8hCxLWIHwlb8xE2viXwA+GlVBJ1DLlsGJMMvzbYUXDoJAAps8tBI2LYWy2f+fAFAdnaBB4BITtFi2EuoWQpuCH3IGaLLev5t5ZapaU/C72N1lMJh6Qm1a9dP+k/xzt1RbnGaeBj3XQLhrnVXe8tDJsKJU+ZUL/BNe9dloOxveJbXeo2ACvBJVVOI3f3mRIedzGim2CEoG8Hq8qsudi2/4+Zx2VdS613VGUXczU2Ey0DzIC5hL2RyOBCXwY/+zbStSDEuwM1BxZJ5wKV6AW4EKQxN0A3VTwcltQ/9ez9QbbdPLWVteeAYsxyVnbvSFsnfxeuo33fG5qN4fScF+q6MhLpoJB4Xty2+2TcgYY4xxaPgfs897ZX0kZAMAAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_video_pause_small"; plain "sdk_video_pause" maps to a different constant,
     * so a caller asking for one never receives the other.
     */
    private static final String SDK_VIDEO_PAUSE_SMALL_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAQAAAAB/ecQqAAAAAnRSTlMAAHaTzTgAAAATSURBVHgBY6AS4P/A/2FoU9QBAIYQN8nbUM+PAAAAAElFTkSuQmCC";
    /**
     * Selected by "sdk_video_play_small", separate from the "sdk_video_play" key.
     */
    private static final String SDK_VIDEO_PLAY_SMALL_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAo0lEQVR4Ae3WMQ3CQBxG8XZhrAAUFA2oQAW4ABXgAhP1gAN21i73GL+RhOQlXPh/tzb5DX25dviH1Wo17mwZvj+fH4EXJ0YTAFjYuQCsXNg4QPZg7wLQuDE5QPbkIAFZ4pWAxCsBiVcEEq8GJF4RSLwakHg7BhpXpk5f8srZzHRhNq+KI2Onl516XSfIzj6ZCVIBEqQAJEgL8H4dc34cKKCAAt5OnDwnCyae2QAAAABJRU5ErkJggg==";

    /**
     * Selected by "sdk_video_launch_big".
     */
    private static final String SDK_VIDEO_LAUNCH_BIG_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAQAAABIkb+zAAABeUlEQVR4Ae3VMUoDURSF4ddpcC0SAiq4zkScIosQ7CW4iIjZhGKVNHMsLwgemBDj++Gc2z/+Dwam/b4sy7Isy7JMCw3a6aBj137cSd6pa3I301o1HGCmV4kMWEtkwEJiAwY6YEcHHOgA/8Bf3L2+oIDKRwIqHwmofCSg8nkAn/8JANj8OwDA5jcAwOUDAC4fAHD5AIDLBwBcPgDg8gEAlw8AuPy+AT7/Vg0AcPkAgMsHAFw+AeDzp985AT4fAHD5AIDLBwBcfs8An/9R+R0DfD4A4PIJgAn53f3IfD4A4PIBAJcPALh8AMDlAwAuv2+Az79RAwBcPgDg8gEAl88APJt8BOBKG5MPABRBlQ8CFKHyUYAiVD4LUISnygcA/AUQQAABBBBAAAEc1NP20wHv6mnb6YBH9bTldMBco3rZqOvpgKZBvWyldgzgUhv1sBddeIAjDBr/+eNZmfwCmJvrQW/a69zba6tlffseQLgATn8BBBBAAAEEEMA3RRZtbNZOXhwAAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_video_pause".
     */
    private static final String SDK_VIDEO_PAUSE_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAQAAAADK40qVAAAAAnRSTlMAAHaTzTgAAAAXSURBVHgBYwCDUfD/PwgPJ84oZ5QzCgACwN8h2UrxtAAAAABJRU5ErkJggg==";
    /**
     * Selected by "sdk_video_fullscreen_exit".
     */
    private static final String SDK_VIDEO_FULLSCREEN_EXIT_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAQAAAD9CzEMAAAAAmJLR0QA/4ePzL8AAAAJcEhZcwAACxMAAAsTAQCanBgAAAAHdElNRQfgCBcBFzbs1e79AAABKElEQVRYw+2W0YqDMBBFz1RRCr74s/sR7scKpVAqG+8+mEpdY2qr0C7kPMRwHaPO5I5CIpFI/Atk02NIWeZhiDJzamip7UuZuZCy7fkLkPQjDfOQEuOw8j6XFUqQPJYcMqCgi1xfCMAtJypfLq05HPjlNQ8AsPMYrSdTZFIjDz3lLKCkv51Xs7R8NEW0OC6AKOn4W84OuGLAkfalGlCTUd1yfbeph7EaVag32OtOOcxny9ErjOZ30RhpV2GAMFROyu422+2DeV+K9ipy7Baj0bzdUAnDOD2j5jUfTI1WjQ1jGM8U+xmtD7U58t2MJuk0+x6cpDU1yCPNzrdrOwd3mwGoonuxXcPQrhV/0c66fb5oxxXK00X2JgK+aan9PKS887clkUgkPoFfp8W8Rs9OvSkAAAAASUVORK5CYII=";
    /**
     * Selected by the key "sdk_video_gray_button.9", spelled with a dot where the constant name
     * has an underscore. Changing either spelling breaks the lookup without any error, because an
     * unmatched key simply returns null.
     */
    private static final String SDK_VIDEO_GRAY_BUTTON_9_PNG = "iVBORw0KGgoAAAANSUhEUgAAAA4AAAAOCAYAAAAfSC3RAAABe2lUWHRYTUw6Y29tLmFkb2JlLnhtcAAAAAAAPD94cGFja2V0IGJlZ2luPSLvu78iIGlkPSJXNU0wTXBDZWhpSHpyZVN6TlRjemtjOWQiPz4KPHg6eG1wbWV0YSB4bWxuczp4PSJhZG9iZTpuczptZXRhLyIgeDp4bXB0az0iWE1QIENvcmUgNS41LjAiPgogPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4KICA8cmRmOkRlc2NyaXB0aW9uIHJkZjphYm91dD0iIgogICAgeG1sbnM6dGlmZj0iaHR0cDovL25zLmFkb2JlLmNvbS90aWZmLzEuMC8iCiAgIHRpZmY6SW1hZ2VMZW5ndGg9IjE0IgogICB0aWZmOkltYWdlV2lkdGg9IjE0Ii8+CiA8L3JkZjpSREY+CjwveDp4bXBtZXRhPgo8P3hwYWNrZXQgZW5kPSJyIj8++5oRLQAAAYBpQ0NQc1JHQiBJRUM2MTk2Ni0yLjEAACiRdZHPK0RRFMc/M2jECLGwsHgJKzRGTWyUkYaapDHKr83MnXkzama83htJtspWUWLj14K/gK2yVopISdlZExv0nDejRjLndu793O8953TvueCOZlTWqvRBNpc3I6GgNj0zq3mecNEo7qMnpixjaGIiTFl7v5VIsetup1b5uH+tNpG0FLiqhQeVYeaFR4XDy3nD4S3hZpWOJYRPhLtMuaDwjaPHi/zscKrInw6b0cgwuBuEtdQvjv9ilTazwvJy2rOZJfVzH+cl3mRualLWNvFWLCKECKIxxgjDBOhlQOYA3fjpkR1l8n2F/HEWJVfJbLCCyQIp0uTpEnVJqidl1UVPysiw4vT/b18tvc9frO4NQtWjbb92gGcTvjZs++PAtr8OoeIBznOl/MV96H8TfaOkte9B/RqcXpS0+DacrUPLvREzYwWpQtyt6/ByDHUz0HQFNXPFnv2cc3QH0VX5qkvY2YVOia+f/wZk8mfluee71QAAAAlwSFlzAAALEwAACxMBAJqcGAAAAElJREFUKJFjZEAF/xnwA0YUxoIFCwhpQAEJCQmMTKRoQAYsDEjOS0hIWI1P8YIFC0JhbLJtHNVIC40sDJDU85+BATWeaGYj2QAAOccNUVe/wU0AAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_push_frame". This is the longest text in the class, and each lookup decodes
     * all of it again into a new byte array, so repeated requests for this key cost the most work
     * and memory.
     */
    private static final String SDK_PUSH_FRAME_PNG = "iVBORw0KGgoAAAANSUhEUgAAApgAAADcCAYAAADUZ9GaAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAZAAAAGQAAAKIAAAAbAAAAAAAAABkAAAJ/AAAAogAAAMEAAAABAAAAAQAAAAEAAAAB/yIiIgAAAAEAAAABAAAAAQAAAAEoBmukAAALGklEQVR42u3dzW4b1xmA4W+GZCwbhYRqYXmhZBUDktK0QHoTcaBl7iJX0Bto0WUXvYsssjBaI9tu4yYIYBtJiqwEGKoLAbJjxTapmS48tA+Pz4zkn8T6eR5gwBGlGQrk5sU5nDNV27bxuqqqqgIAgFOvfQNxWL3MOQohWQrLvtgUoQAAb7kfX+L59lXD88jAzKKytN/3KCwBAE5HaLZHPC7sHxWbg4GZxGX6mO9XPb8fik4AAN5uXObx2Gb7peeeHTcUmeNXCMu6EJf1QGhWAhMA4EQFZjuw3xQis+l6rk16MfpC84URzIG4rLP9ume/NLIZIhMA4ETEZR6aeVg2Pft5fD47Xx6Z454XL41W1j3baCAy60KsAgDw9uJy/tgMxOVhsp9uEQOjmsXA7EYv++JylD2Ok59HPfFZiUsAgBMZmW1PRB4mgTlLnquSMJ23YjNPyHQUc5zFZSQxON9GWUiOuuPGyf6oJzT7pssBAHg7gdn2BOZhss26x7rbr7qfo7DfzltyHpn5FHnp4p06i8p0m2Q/HxWZAACcjMAsxeUs2+osMtPzNIXnohSYUQjLPC7f6cJy0u3noZmPZpomBwA4GXEZWWAeFuJy2j0+SZpwSBPZ9zDHEQvfvax6IjONy3ci4kKynwbnJPn7+bGVyAQAOFFx2cbi9ywPu7Ccb0/i+YBhVThXvk5m1TVltG3blqbI06vB0xHMeUwudYF5ISKWNjc339/c3Ly2vLz8x8lkcrmqqonPEADgFNVn206n0+l/79+/f/POnTv/vHPnzn9icTY6lV99Xkc2ilm1bZuOYJamxdNRy6Vuu7i0tPSb7e3tz1ZXV6+FUUkAgDPTm3t7e1/euHHj7z/99NN+RPwcEY+67XE8Hd18Es+n1NOrztu2bds0MIemxOcjlxe7uFz+9NNP/3zp0qU/+AwAAM6eg4ODbz///PM/PXr06H4XmT93gdkXmU1ENG3btqWF0EtXkE/S0Nze3v5MXAIAnF2XLl36/fb29mfxdJBx3oHzC7r7VguqIhavIs/jsngF+dbW1tXV1dWP039gf38/dnZ2Ynd3N5qm8YkAAJwidV3H2tparK+vx8rKyrPnV1dXP97a2rp++/bt2/H04p95E866TjzMGrKNiKgLC6znt4GcR+YkIiYbGxvXIrlcfX9/P27evBl3794VlwAAp1DTNHH37t346quvYn9/f6E9u/abrxY0tO7505isqqrO4jJieJH1yfLy8kfpq+7s7AhLAIAzoG3b2NnZWXiua798zfPB24LnC2emcVmaKp9MJpO19IDd3V2fBgDAGZG3Xdd+pdHLqhCZC4E5tND6wn3Iq6paWDvT6CUAwNmRt13XfvmdGvOp8YWWLN36p3QleTpVDgDA+TLuicsXRi9fJTBr7y8AwLkzep3AzKfISxf8AABwvpTCMp8iLwZm6Q+qwgYAwPky1ITHvoo8/2OBCQAgMIdaMfLArAoniYETAQBwvgLzOG3YexV5HBGdAACc38g8sg3r1zwxAADnLy4HWXYIAIA3SmACACAwAQAQmAAACEwAABCYAAAITAAABCYAAAhMAAAEJgAAAhMAAIEJAAACEwAAgQkAgMAEAACBCQCAwAQAQGACAIDABABAYAIAIDABABCYAAAgMAEAEJgAAAhMAAAQmAAACEwAAAQmAAAITAAABCYAAAITAACBCQAAAhMAAIEJAIDABAAAgQkAgMAEAEBgAgCAwAQAQGACACAwAQAQmAAAIDABABCYAAAITAAAEJgAAAhMAAAEJgAACEwAAAQmAAACEwAAgQkAAAITAACBCQCAwAQAAIEJAIDABABAYAIAgMAEAEBgAgAgMAEAEJgAACAwAQAQmAAACEwAABCYAAAITAAABCYAAALTWwAAgMAEAEBgAgAgMAEAQGACACAwAQAQmAAAIDABABCYAAAITAAABCYAAAhMAAAEJgAAAhMAAAQmAAACEwAAgQkAAAITAACBCQCAwAQAQGACAIDABABAYAIAIDABAEBgAgAgMAEAEJgAACAwAQAQmAAACEwAAAQmAAAITAAABCYAAAITAAAEJgAAAhMAAIEJAAACEwAAgQkAgMAEAEBgAgCAwAQAQGACACAwAQBAYAIAIDABABCYAAAgMAEAEJgAAAhMAAAEJgAACEwAAAQmAAACEwAABCYAAAITAACBCQAAAhMAAIEJAIDABABAYAIAwKsYv+4J1tbWvIsAALy5wNzd3fUuAgCcIR9++OFrHW+KHACAN0pgAgAgMAEAEJgAAAhMAAAQmAAACEwAAAQmAAAITAAABCYAAAITAACBCQAAAhMAAIEJAIDABAAAgQkAgMAEAEBgAgCAwAQAQGACACAwAQAQmAAAIDABABCYAAAITAAAEJgAAAhMAAAEJgAAvGZgtt4yAIBz56UasH6JE4lLAIDzHZntcdqwPiIm2+xkIhMA4HzGZSk0iw1ZR0Tbtu3hwAFtITQBADhfgdke0YrP1IUybQdOJjABAARmO9SQdeHg+WOTnKDptkPvLwDAuXOY9GCbtWLEwAhmqVCbLC4b7y8AwLnTZJHZxMAM9zgiqqqq6mMG5sz7CwBw7sxeJjDrQlRGT1weRsRh27YLkVnX1moHADgrRqPRws9N0zxKW7AQmS+0ZOk7mOmcehqXs4iYTqfT3fSAtbU1nwQAwBlx+fLlhZ+n0+n/ImLatWA6kplfs/NM31Xk+YU98xNO79+//+/0BOvr60YxAQDOgKqqYn19feG5Bw8efJMEZj6KWVwTcz4GWmVbnWyjdL+u6/333nvvWvd3sbS0FKurq9G2bTx8+NAnAwBwyoxGo7hy5UpsbGzEyspK+qvm66+//tu9e/d2I+JRRDzpYjMf0TxMYrMdJyfIL+5Jp8bn25Nbt279sLm5eWN1dfWT+YErKyuxsrISH3zwgU8IAOCM2Nvbu3Hr1q0furCcFaKyuFRR+i3OfAQzHclceP7HH3/89urVq7+bTCZXvPUAAGfPwcHBt1988cVfZrPZw4h43G15aJauKl+YIs8js++5ajabtd9///2/3n333d9evHjx/eRvAQA43dq9vb0vr1+//teDg4MH8XRqfB6X02QrfR+zGJbpdy/HyfZOsi1FxIVuW9ra2rq6sbHxyfLy8keTyWStqqqRzwUA4PRomubxdDq99+DBg2++++67f3TT4vOwfBzPv3853wZHMftGKUfJNo6ISRaaF7LonCTbODm2jvKIKAAAv57SepXz0cf5dyrT0ck0Jh9nYZlfUX6YnffZRT7p2kVVPL/Qp+oOqgr/5GHyz8zDcpzFaS0uAQBOZGQ2WSTOsoB8kgVnvg5m70Lr454XP+qe4+kamePuhfORy/wCIXEJAPD2I7PvluD56kFpbPZdQb7w3cu5cU/ZpqFZFZ6bb7Moj1qW4lJgAgCcnMDsvTV4EpJ5VJYWWX/hTj75OphV9uIRz+fVo/DP1N2L5mGZB2YITACAExGY0ROYeWjOBxOb5OfDQlzm5+4dwaySgIx4PmU+P1Gd/H6UBWW+bmaITACAExWXkYViEy/eKrzp2dJjohCaxeCrCo+lcKx79vumxcUlAMDJiMw0DPsis+2JytL9x48MzKHIjJ6ILE2Hl/YBAHj7kdkO7Dc98RnHics4RvgNhebQXX/6jgcA4O0HZh6GpdAcCtFiWB43MCP6p7mrIx5f5jUAAPj1I7MvOvsiNI6Ky1eJv+PEY/WGXgsAgF82LIeeb4957C8WfeIRAOBsR+jxw7BtW28jAABvTO0tAABAYAIAIDABADgf/g+iAaO1u8JvywAAAABJRU5ErkJggg==";
    /**
     * Selected by "sdk_video_button.9", again with a dot in the key; the key shares its ".9"
     * ending with the gray variant but differs earlier, so equals keeps them apart.
     */
    private static final String SDK_VIDEO_BUTTON_9_PNG = "iVBORw0KGgoAAAANSUhEUgAAAA4AAAAOCAYAAAAfSC3RAAAAI0lEQVR42mNgQAX/CWA01SQCijUiC6zCh0c1DmqN9E85ZAEACAp5QEC9wegAAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_video_play".
     */
    private static final String SDK_VIDEO_PLAY_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAQAAABIkb+zAAABHklEQVR4Ae3asU0DQRQGYTshdAFUADVQBVVAF1AFdEET1wMdkJOS+CGkqWAJViPNf7mlT7JH57s9tbW11lprrbXWWmvzMbdz2nf9/yNmvud5zmbA34651wLYz7zOjRbAPudBC2DXeZ+LFsC+5tELYMRVDCCuZgBxdQOIqxlAXN0A4moGEFc3gLi6AcTVDCCubgBxNQOIqxtAXM0A4uoGEFc3gLiaAcTVDSCuZgBxdQOIqxlAXANs/Aq9zaUf8aaMvpgzesyd+Vbiac7dzHU7vRjMDYD+UhJMK4Bg6gDrwezRYg93CeYGQC84CKYVQDB1gPVg9qK7owYEcwOg4zYE0wogmE4AwbQC9McuuQIECBAgQIAAAQIECBAgQADZ9Qv6QxCkWXPaDAAAAABJRU5ErkJggg==";
    /**
     * Selected by "sdk_video_replay".
     */
    private static final String SDK_VIDEO_REPLAY_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAQAAABIkb+zAAADU0lEQVR4AezPsQkAURTDsBvdm+um+EXgOX1A33VdL5Pv7d7exzIglgGxDIhlQCwDYhkQy4BYBsQyIJYBsQyIZUAsA2IZEMuA/O3bzyt0XQDA8ffet2bKYJAFZTfY0pNM8gfIWhZKlkoKIWshZMiPKPXslSGTxZM/QHmeBVlJM+wwE8/MAsNi0PddnzvHeMc9d2ZO3c/9B85X173nnnPmKx+8EuecCPP00lBaAdPk74o1OjFKIWCa77tiiqriBkxj1zMLVOscAJBiGFPDW0jwm2ad/oll0gwU7zGqyjpmab7IPNQQoIsRdkiQSwRv6U8l2tggyWeO8OowmStjlDvkDjD1mE77WCSDzKo+HzQtRJHp1+eTspwDsqVp0uej3mSbbCeYOi2ryBKGdFrYMolglaRKp6XFCmJYzem1uNtKBtETfr2W15ewmtRrg8NHHFEMQ68tpnGsOvTa5CsjiWil2AH5brNuIrp0PkDt1Y5VvV4BBveIevQK+IddRLO6BYwh2tctoBvRmW4BjYhudQuoRfSiW4AX0bv9gA9EHt0CXhHVFPQWStsPiCMKFPSf+MZ+wDmiroI+Rk/tB0QQjRT0RbZnP2Ae0Y6jAWFEM/YDehElHJ3MPaifzDVg1eZYQBCrOhUvsitEG44FbCG6UPNBs4YoSZkjw/eRQhRSE9CJ1agjARNYBdUEGFwjusOnfPjlJBBF1a0LTWG1qDxgGasJdQFVPCPK0KJ0+D94Q/RIpcqVuQWsopQrG34l1yB/hakKqCYl35BTcP3LIVYP+FWvTg+TbVtJwE+yDarf4DD5I00wbf71ZcM/xnBih6aZF7JFqLBx7x+S7YmAU5t8A8jEaP3mk+camT4nt1nXkcmwhC/P19Yyb8iEnN3oNokgF2f8f86RfEySQC6M4fROvZcjPpNkk/YcQzAIskWKz/zCU4jDHl4OyOWeXcboppFavHippZFuxgjzQC5hPIU6bmOyimqhQh946ieNKs/0FePIWRMnqHBMoFiH/kyGSGLHXwYxinv4u5o5nviOR2bwl8bvB/xMEiMfUSaoLK2foBh0sMIlX7kgRLCUf0dWTw+z7HPGLS+8806aG07ZY4Ye6tQfv9f0cgPcADfADXAD3AA3wA1QcP0Hp+/b/0jHHk0AAAAASUVORK5CYII=";
    /**
     * Selected by "sdk_video_getapp_big", the last key tested, so a lookup for it runs through all
     * eighteen comparisons before matching.
     */
    private static final String SDK_VIDEO_GETAPP_BIG_PNG = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAgMAAACf9p+rAAAADFBMVEUAAAD///////////84wDuoAAAABHRSTlMA/wCA4LPRVwAAAIhJREFUeAHtzbEJw0AMQFEveaTLIBlJQqVG0RKeIhAwvNpNMNxvX/GPG+3Wr7g64uombNgwi15AC2+ghA+Qwul8XAjtQigXQroQYlwI7UIoF0K6EGJcCO1CKBdCuhBiXAjtQigXQroQYlwI7UIoF0K6EGJYhNAsQigWISQLwR4Ka9kzgWzDX+AL65Wl6DEWiToAAAAASUVORK5CYII=";

    /**
     * Returns a new stream over the decoded bytes of the constant registered for name, or null
     * when name is null or not one of the eighteen keys. No table or cache is kept, so every call
     * repeats the comparisons and the full decode. Callers must check for null before reading.
     */
    static InputStream getImageStream(String name) {
        // Starting at null lets a name that matches no branch fall through to the check below and
        // return null instead of reaching the decode step.
        String imageString = null;
        // This guard has to come before the chain, because name.equals on a null reference would
        // throw NullPointerException. As a result, a null name and an unknown name give the same
        // null result, and callers cannot tell them apart.
        if(name == null) {
            return null;
        }
        // Comparison is exact and case-sensitive, so "SDK_BUTTON" or "sdk_button " with a trailing
        // space match nothing. All keys differ, so at most one branch can match. Branch order
        // changes only the number of comparisons: "sdk_button" matches on the first test,
        // "sdk_video_getapp_big" on the eighteenth.
        if(name.equals("sdk_button")) {
            imageString = EmbededBitmapDrawableResources.SDK_BUTTON_PNG;
        } else if(name.equals("sdk_video_getapp")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_GETAPP_PNG;
        } else if(name.equals("sdk_video_fullscreen")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_FULLSCREEN_PNG;
        } else if(name.equals("sdk_video_replay_small")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_REPLAY_SMALL_PNG;
        } else if(name.equals("sdk_video_volume_on")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_VOLUME_ON_PNG;
        } else if(name.equals("sdk_video_launch")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_LAUNCH_PNG;
        } else if(name.equals("sdk_video_volume_off")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_VOLUME_OFF_PNG;
        } else if(name.equals("sdk_video_pause_small")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_PAUSE_SMALL_PNG;
        } else if(name.equals("sdk_video_play_small")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_PLAY_SMALL_PNG;
        } else if(name.equals("sdk_video_launch_big")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_LAUNCH_BIG_PNG;
        } else if(name.equals("sdk_video_pause")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_PAUSE_PNG;
        } else if(name.equals("sdk_video_fullscreen_exit")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_FULLSCREEN_EXIT_PNG;
        } else if(name.equals("sdk_video_gray_button.9")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_GRAY_BUTTON_9_PNG;
        } else if(name.equals("sdk_push_frame")) {
            imageString = EmbededBitmapDrawableResources.SDK_PUSH_FRAME_PNG;
        } else if(name.equals("sdk_video_button.9")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_BUTTON_9_PNG;
        } else if(name.equals("sdk_video_play")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_PLAY_PNG;
        } else if(name.equals("sdk_video_replay")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_REPLAY_PNG;
        } else if(name.equals("sdk_video_getapp_big")) {
            imageString = EmbededBitmapDrawableResources.SDK_VIDEO_GETAPP_BIG_PNG;
        }
        // Reached with null only when no branch above matched. Returning here skips Base64.decode,
        // which would otherwise be handed a null input.
        if(imageString == null) {
            return null;
        }
        // Base64.DEFAULT decodes the standard alphabet and tolerates line breaks. Badly padded
        // text makes decode throw IllegalArgumentException, which propagates to the caller. Each
        // call wraps a freshly decoded array, so returned streams are independent, each starts at
        // position zero, and closing one has no effect on the others or on later lookups.
        return new ByteArrayInputStream(Base64.decode(imageString, Base64.DEFAULT));
    }

}
