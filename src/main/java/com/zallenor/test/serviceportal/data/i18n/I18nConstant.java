/*
 * Holds the expected login-page texts, one array per locale, which LoginPageI18nFactory registers
 * under a browser locale tag and maps position by position onto LoginPageI18n. All fifteen arrays
 * have eight entries in the same order, and the factory depends on that order. Index 0 is the user
 * ID label and 1 the password label. Index 2 is the remember-user-ID option, and 3 and 4 are the
 * username and password prompts. Index 5 is the incorrect-credentials message, 6 the login button
 * and 7 the member-login heading, stored as key_vip.
 */
package com.zallenor.test.serviceportal.data.i18n;

public interface I18nConstant {
	/**
	 * Registered as en-US. The trailing comma after the last entry adds no element, so the length
	 * stays 8, which the factory's length check expects.
	 */
	public static final String Key_en_Us[] = new String[] {
			"Access UserID",
			"Access Password",
			"Remember My UserID",
			"Please enter your username",
			"Please enter your password",
			"The username or password you entered is incorrect.",
			"Login",
			"ASUS Member Login",
	};
	
	/**
	 * Registered as zh-TW. check_vibe_default ignores these texts and uses its own Chinese pair
	 * for this locale.
	 */
	public static final String Key_zh_tw[] = new String[] { "Access 使用者代號",
			"Access 使用者密碼",
			"記住我的使用者代號",
			"請輸入您的使用者代號",
			"請輸入您的使用者密碼",
			"使用者代號或密碼錯誤",
			"登入",
			"華碩會員登入",
	};

	public static final String Key_nl_NL[] = new String[] { "Access Gebruikersnaam",
			"Access Wachtwoord",
			"Gebruikersnaam onthouden",
			"Voer hier uw gebruikersnaam in",
			"Voer hier uw wachtwoord in",
			"Uw gebruikersnaam of wachtwoord is incorrect.",
			"Log in",
			"ASUS Inloggen",
	};

	public static final String Key_fr_FR[] = new String[] { "Identifiant Access",
			"Mot de passe Access",
			"Mémoriser mon identifiant",
			"Veuillez entrer votre nom d’utilisateur",
			"Veuillez entrer votre mot de passe",
			"Le nom d’utilisateur ou le mot de passe est erroné.",
			"Connexion",
			"Connexion à Membre ASUS",
	};

	public static final String Key_hu_HU[] = new String[] { "Access Felhasználói azonosító",
			"Access Jelszó",
			"Emlékezzen az azonosítómra",
			"Kérem, írja be felhasználónevét",
			"Kérem, írja be jelszavát",
			"Helytelenül megadott felhasználónév vagy jelszó",
			"Belépés",
			"ASUS Member azonosító",
	};

	/**
	 * Its index 7 text equals the en-US one, so a check of key_vip cannot tell an Italian page
	 * from an English one.
	 */
	public static final String Key_it_IT[] = new String[] { "ID Utente di Access",
			"Password di Access",
			"Ricordami il mio ID Utente",
			"Inserire il nome utente",
			"Inserire la password",
			"Nome utente o password errata.",
			"Accedi",
			"ASUS Member Login",
	};

	public static final String Key_ja_JP[] = new String[] { "Access ユーザーID",
			"Access パスワード",
			"ユーザーIDを記憶する",
			"ユーザーIDを入力してください。",
			"パスワードを入力してください。",
			"ユーザーIDまたはパスワードに誤りがあります。",
			"ログイン",
			"ASUSメンバーログイン",
	};

	public static final String Key_ko_KR[] = new String[] { "Access 사용자 ID",
			"Access 비밀번호",
			"사용자 ID를 기억해 주십시오.",
			"사용자 이름을 입력해 주십시오.",
			"비밀번호를 입력해 주십시오.",
			"입력한 사용자 이름과 비밀번호가 일치하지 않습니다.",
			"로그인",
			"ASUS Member 로그인",
	};
	public static final String Key_pl_PL[] = new String[] { "UserID Access",
			"Hasło Access",
			"Zapamiętaj mój UserID",
			"Proszę wpisać nazwę użytkownika",
			"Proszę wpisać hasło",
			"Wprowadzona nazwa użytkownika lub hasło są nieprawidłowe",
			"Zaloguj",
			"Login Klubu ASUS",
	};
	/**
	 * Index 6 equals the en-US login text, so for pt-PT and es-ES that assertion also passes on an
	 * English page.
	 */
	public static final String Key_pt_PT[] = new String[] { "ID de Utilizador Access",
			"Password Access",
			"Recordar o meu ID de Utilizador",
			"Por favor, escreva o seu Utilizador",
			"Por favor, escreva a sua Password",
			"O Utilizador ou a Password estão incorrectos",
			"Login",
			"Login Membros ASUS",
	};
	/**
	 * Unlike the other arrays, entries 0 and 1 have no Access prefix, so they also match a page
	 * that shows plain user name and password labels.
	 */
	public static final String Key_ru_RU[] = new String[] { "Имя пользователя",
			"Пароль",
			"Запомнить пароль",
			"Введите имя пользователя",
			"Введите пароль",
			"Неправильное имя пользователя или пароль.",
			"Войти",
			"Вход в ASUS",
	};
	/**
	 * Registered as zh-CN, separately from zh-TW. A tag such as zh-HK has no entry, so every check
	 * for it returns false.
	 */
	public static final String Key_zh_CN[] = new String[] { "Access 用户名",
			"Access 用户密码",
			"记住我的用户名",
			"请输入您的用户名",
			"请输入您的用户密码",
			"用户名或密码错误",
			"登录",
			"华硕会员登入",
	};

	public static final String Key_es_ES[] = new String[] { "Id_Usuario Access",
			"Contraseña Access",
			"Recordar Id_Usuario",
			"Introducir Usuario",
			"Introducir Contraseña",
			"Usuario o Contraseña incorrecto.",
			"Login",
			"Iniciar Sesión Miembro ASUS",
	};
	
	public static final String Key_de_DE[] = new String[] { "Access Benutzer-ID",
			"Access Kennwort",
			"Meine Benutzer-ID merken",
			"Geben Sie bitte Ihren Benutzernamen ein",
			"Geben Sie bitte Ihr Kennwort ein",
			"Der eingegebene Benutzername oder das Kennwort ist falsch.",
			"Anmelden",
			"ASUS-Mitgliedsanmeldung",
	};

	/**
	 * Last array registered in the factory's static block. A new locale needs an array here and a
	 * matching put call there.
	 */
	public static final String Key_cs_CZ[] = new String[] { "Access Uživatelské ID",
			"Access Heslo",
			"Zapamatovat mé Uživatelské ID",
			"Prosím vložte Vaše uživatelské jméno",
			"Prosím vložte Vaše heslo",
			"Jméno nebo heslo, které jste zadali, není správné",
			"Přihlášení",
			"ASUS členské přihlášení",
	};

}
