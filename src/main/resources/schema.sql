CREATE TABLE IF NOT EXISTS permission_user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64) NOT NULL UNIQUE,
    password VARCHAR(64) NOT NULL,
    nick_name VARCHAR(64),
    email VARCHAR(128),
    phone VARCHAR(32),
    avatar VARCHAR(255),
    avatar_version INT NOT NULL DEFAULT 0,
    department_id INT,
    manager INT,
    create_time DATETIME,
    update_time DATETIME,
    logic_delete TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS department (
    id INT AUTO_INCREMENT PRIMARY KEY,
    p_id INT NOT NULL DEFAULT 0,
    name VARCHAR(64) NOT NULL,
    type TINYINT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    logic_delete TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS role (
    id INT AUTO_INCREMENT PRIMARY KEY,
    department_id INT NOT NULL,
    name VARCHAR(64) NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    logic_delete TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS permission (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    path VARCHAR(255) NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    logic_delete TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS role_permission (
    id INT AUTO_INCREMENT PRIMARY KEY,
    role_id INT NOT NULL,
    permission_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS department_permission (
    id INT AUTO_INCREMENT PRIMARY KEY,
    department_id INT NOT NULL,
    permission_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS user_role (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    role_id INT NOT NULL
);
