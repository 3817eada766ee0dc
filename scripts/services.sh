#!/usr/bin/env bash
# 安装并启动本服务运行与测试所需的外部服务：MariaDB、Redis、SMTP 接收器、OSS 替身。
# Debian，root 运行；重复运行无害（已在应答的服务不会再启动）。
set -eu
cd "$(dirname "$0")/.."

DB_PORT=${DB_PORT:-3306}
REDIS_PORT=${REDIS_PORT:-6379}
SMTP_PORT=${SMTP_PORT:-2525}
OSS_PORT=${OSS_PORT:-9300}
LOG_DIR=${LOG_DIR:-/tmp/security-services}
mkdir -p "$LOG_DIR"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { for _ in $(seq 1 60); do answers "$1" && return 0; sleep 1; done; echo "端口 $1 未应答" >&2; return 1; }

missing=""
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || missing="$missing mariadb-server"
command -v redis-server >/dev/null 2>&1 || missing="$missing redis-server"
/usr/bin/python3 -c 'import aiosmtpd' >/dev/null 2>&1 || missing="$missing python3-aiosmtpd"
if [ -n "$missing" ]; then
    apt-get update -q >"$LOG_DIR/apt.log"
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $missing >>"$LOG_DIR/apt.log"
fi

if ! answers "$DB_PORT"; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >"$LOG_DIR/mariadb-install.log"
    nohup /usr/sbin/mariadbd --user=mysql --port="$DB_PORT" --bind-address=127.0.0.1 >"$LOG_DIR/mariadb.log" 2>&1 &
    wait_for "$DB_PORT"
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS security DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'security'@'localhost' IDENTIFIED BY 'security';
CREATE USER IF NOT EXISTS 'security'@'127.0.0.1' IDENTIFIED BY 'security';
GRANT ALL ON security.* TO 'security'@'localhost';
GRANT ALL ON security.* TO 'security'@'127.0.0.1';
SQL

if ! answers "$REDIS_PORT"; then
    redis-server --port "$REDIS_PORT" --bind 127.0.0.1 --daemonize yes --logfile "$LOG_DIR/redis.log" --save ''
    wait_for "$REDIS_PORT"
fi

if ! answers "$SMTP_PORT"; then
    nohup /usr/bin/python3 -u -m aiosmtpd -n -l "localhost:$SMTP_PORT" >"$LOG_DIR/smtp.log" 2>&1 &
    wait_for "$SMTP_PORT"
fi
if ! answers "$OSS_PORT"; then
    nohup /usr/bin/python3 stubs/oss_stub.py --port "$OSS_PORT" --dir "$LOG_DIR/oss" >"$LOG_DIR/oss.log" 2>&1 &
    wait_for "$OSS_PORT"
fi
echo "MariaDB :$DB_PORT  Redis :$REDIS_PORT  SMTP :$SMTP_PORT  OSS 替身 :$OSS_PORT（邮件见 $LOG_DIR/smtp.log）"
