package com.gardetor.pgmp2sdk;

/**
 * 화면에서 쓰는 이미지 코드 (Base64 PNG 문자열, AppUtils.getDrawableImage 로 읽음)
 * 원래 그림이 없어 단색 바탕에 제공자 이름을 쓴 자리표시 이미지임
 */
public class AppImageCodeObj {

	// 구글 정회원 전환 버튼 (120x40)
	public String googleUpgradeBtnImg = "iVBORw0KGgoAAAANSUhEUgAAAHgAAAAoCAMAAAACNM4XAAABjFBMVEXbRDfsnpj////yv7rleG7yvLf55OL99vX9+fj65uX20s/s"
			+ "oJnhZVrdU0f1zMj++fncST332df4393uqKLqlo7yvrn88fDrmZHtpqDbRjrmgXjcTD/snJX++vr66ObxuLPgYlfgX1TzxcH99PTz"
			+ "xMDgXlPoioL32NX99fTuq6XdUkb54N7mfXTfXFD88O/77u366ejdUET429jfWk/bSTziamDkcmnfWU3yvbn87+7pjoblfHPdUUXz"
			+ "wr7pj4fxurXibGLfXFHxt7L1z8zeVEnpkIj++/vng3rcTED88/LpjYXcSj7nh3/+/PvhZFnbRzr9+Pfsn5nhZVveV0v10MzgYVbf"
			+ "Wk7le3L319T209DhZlvgYFX65eP89PPmgHfngnn88vHnhHz32tf43Nrup6Dup6H77uzojIT0ysfzwr3ng3v429n43drkd23eV0zw"
			+ "saveVEj76unzwLz77ez20M3to5zsnZb99vb66efxubThY1j0x8Prl5D21dLjcmj+/PzleXDuqqT32NbtoZtBqEh2AAAB2klEQVRY"
			+ "w+2Ua1cSURSGt68JlJcYKiYlECVFSNQiNREtU8kuoJJKFy3T7lpeqLzf6o+7h8HhwKfWWTlfOu+Hmecs1pyH2XvPIVJRUVFR+c9S"
			+ "BVT/i30u1DicrouXauvsFdc3oJjLtordGis9V65WXfPaK9bZe71AjU3G1XdDc/oDzcFKbml1hm628b9st8RuPdzhd0SicmIPoAnL"
			+ "6K1i2TvLOdZlUHePIL59x/y5Jy7jvctP1vK9t4/TT3QPGEgMcttDyTIeArzDTUZbLPF9IPxg5CEwKiMe463GzRcHdPKlgEdEE4+B"
			+ "JyI/ZX5G1J8uiX1+IEM0OQXEJN94uiTO8vU5L2eAiMizzHPMjpI4Cys5yR6/KMBLQ/xKkIn8mpkbQfPl4gUzb2TEerHJpniCS/qW"
			+ "x3kRSIjs5rq+I5qrKPVsYYtJGS+5l9i8/F7/0GWIjYH6+Cn3+Wy4LP7Cgzb8dUUcrhpg9dv3kcG1FSkxrc9YvUrwOSZ8QiLHvAYN"
			+ "bAji5GrxsYCcmKhzM+Dy53/8zBgL36+lrdT2zm4l8wHSsdcyX6j+2QGyf7CQymuRQ1nx3yd+BGTPX1OWcHs2frwMSDZUPkdmP/NB"
			+ "u8Unv73pkPYnabdXRUVFxe6cAjV0S1jxtnEOAAAAAElFTkSuQmCC";
}
